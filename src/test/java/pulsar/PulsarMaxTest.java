/*
 * Follows one wave through its whole path. The test launches a guess factor wave at an enemy 250
 * units away and checks that checkWaves keeps the wave while it falls short. Once the wave reaches
 * the enemy, checkWaves should remove it and record the enemy's bin, after which the gun aims at
 * that guess factor.
 */
package pulsar;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pulsar.targeting.Targeting;
import pulsar.util.RobotData;
import pulsar.util.Util;

public class PulsarMaxTest {

    @Test
    public void waveThatReachesTheEnemyTeachesTheGuessFactorGun() {
        TestRobot robot = new TestRobot(400, 300);
        RobotData enemy = robot.scan(new RobotData(), "WaveTarget", 100, Math.PI / 2, 250, 0, 8);
        PulsarMax.radar.clear();
        PulsarMax.radar.put(enemy.name, enemy);
        Targeting gun = PulsarMax.gfGuns[0];
        Map segs = new HashMap();
        segs.put(gun.getName() + enemy.name, gun.getSegmentation());
        PulsarMax.waves.clear();
        // Only gfGuns[0]'s key is in segs, so only that gun learns from this wave.
        PulsarMax.waves.add(PulsarMax.robotStats.createWave(enemy, 2, true, segs));

        // The enemy circles us counter-clockwise, so guess factor 7/13 (bin 20) lies left of the
        // wave's start bearing. At speed 14 the wave covers the 250 units at tick 18.
        double bearing = Math.PI / 2 - 7 / 13.0 * Util.maxEscapeAngle(2);
        robot.tick(17);
        robot.scan(enemy, enemy.name, 100, bearing, 250, 0, 8);
        PulsarMax.checkWaves();
        // The wave's time is one tick before its launch, so by tick 17 it has covered 17 × 14 =
        // 238 of the 250 units and stays.
        assertEquals(1, PulsarMax.waves.size());
        robot.tick(18);
        robot.scan(enemy, enemy.name, 100, bearing, 250, 0, 8);
        PulsarMax.checkWaves();
        assertEquals(0, PulsarMax.waves.size());
        assertEquals(20, gun.getBestIndex(2, enemy));
        // The aim is taken from the enemy's current bearing, so it lands 7/13 of the escape angle
        // beyond the bearing the enemy was found at.
        assertEquals(bearing - 7 / 13.0 * Util.maxEscapeAngle(2), gun.target(2, enemy)[0], 1e-9);
    }
}
