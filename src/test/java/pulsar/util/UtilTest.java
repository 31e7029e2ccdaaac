/*
 * Tests the utility math: DynMultiDimArray storage, sums and printing, and angle normalization
 * into (−π, π]. It also covers interval indexing, including the top edge and rejected input, then
 * fire power and gun heat rules and circular position prediction.
 */
package pulsar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.geom.Point2D;
import java.util.Arrays;

import org.junit.Test;

public class UtilTest {

    private static final double E = 1e-9;

    @Test
    public void dynMultiDimArrayOnTwoAndThreeDimensions() {
        DynMultiDimArray plane = new DynMultiDimArray(new int[] { 3, 5 });
        plane.setValue(new int[] { 2, 1 }, 4);
        plane.incValue(new int[] { 2, 1 }, 1);
        plane.incValue(new int[] { 2, 4 }, 2);
        plane.incValue(new int[] { 1, 4 }, 9);
        assertEquals(5, plane.getValue(new int[] { 2, 1 }), E);
        // getSum adds along the last dimension, ignoring the last index given: row 2 holds 5 + 2 =
        // 7.
        assertEquals(7, plane.getSum(new int[] { 2, 0 }), E);
        DynMultiDimArray cube = new DynMultiDimArray(new int[] { 2, 3, 2 });
        cube.incValue(new int[] { 1, 2, 0 }, 3);
        assertEquals(3, cube.getSum(new int[] { 1, 2, 1 }), E);
        // Cell [1, 2, 0] holds 3, so the sum over [1, 2, *] is 3 and over [0, 2, *] is 0.
        assertEquals(0, cube.getSum(new int[] { 0, 2, 1 }), E);
        assertEquals("[[[0.0, 0.0], [0.0, 0.0], [0.0, 0.0]], [[0.0, 0.0], [0.0, 0.0], [3.0, 0.0]]]", cube.toString());
        assertEquals("[a, [1, 2]]", DynMultiDimArray.arrayToString(Arrays.asList("a", new int[] { 1, 2 })));
        assertEquals("[NULL]", DynMultiDimArray.arrayToString(null));
    }

    @Test
    public void anglesAndIntervals() {
        assertEquals(-Math.PI / 2, Util.normalizeRelativeAngle(3 * Math.PI / 2), E);
        assertEquals(Math.PI / 2, Util.normalizeRelativeAngle(-3 * Math.PI / 2), E);
        // −π maps to π, so the range excludes −π and includes π.
        assertEquals(Math.PI, Util.normalizeRelativeAngle(-Math.PI), E);
        // (−3 − (−8)) / 16 × 16 = 5.
        assertEquals(5, Util.getIntervalIndex(-3, -8, 8, 16));
        assertEquals(10, Util.getIntervalIndex(1000, 0, 2000, 20));
        // The upper bound itself goes to the last interval, 19, rather than a twentieth.
        assertEquals(19, Util.getIntervalIndex(2000, 0, 2000, 20));
        assertEquals(5, Util.getIntervalIndex(15, 10, 20, 10));
        assertEquals(0, Util.getIntervalIndex(-1, -1, 1, 27));
        assertEquals(26, Util.getIntervalIndex(1, -1, 1, 27));
        // Values beyond the range and a count of zero intervals are both rejected.
        assertThrows(IllegalArgumentException.class, () -> Util.getIntervalIndex(2001, 0, 2000, 20));
        assertThrows(IllegalArgumentException.class, () -> Util.getIntervalIndex(1, 0, 2, 0));
    }

    @Test
    public void firePowerAndGunHeat() {
        // calcFirePowerNeeded inverts calculateDamage: 16 damage needs power 3, since Robocode
        // deals 4 × 3 + 2 × (3 − 1) = 16.
        assertEquals(2, Util.calculateDamage(Util.calcFirePowerNeeded(2)), E);
        assertEquals(16, Util.calculateDamage(Util.calcFirePowerNeeded(16)), E);
        // Power 3 heats the gun to 1 + 3 / 5 = 1.6, which Robocode's default cooling of 0.1 a tick
        // clears in 16 ticks; with 10 of them gone, 6 remain.
        assertEquals(1.6, Util.getGunHeat(3, 0), E);
        assertEquals(0, Util.getGunHeat(3, 20), E);
        assertEquals(6, Util.getTimeToGunReady(3, 10));
        assertEquals(2, Util.getTimeToGunReady(1.25, 10));
    }

    @Test
    public void circularPredict() {
        // Turning π/20 a tick for 10 ticks at speed 8 sweeps a quarter circle with an arc of 80,
        // so the radius is 80 / (π / 2) = 160 / π, ending at (r, r).
        Point2D.Double quarter = Util.circularPredict(0, 0, 0, 8, Math.PI / 20, 10);
        assertEquals(160 / Math.PI, quarter.x, E);
        assertEquals(160 / Math.PI, quarter.y, E);
        // With no turn, the robot moves straight north 8 × 10 = 80 units.
        assertEquals(new Point2D.Double(0, 80), Util.circularPredict(0, 0, 0, 8, 0, 10));
    }
}
