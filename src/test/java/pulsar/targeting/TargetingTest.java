/*
 * Tests each targeting against an enemy due east of our robot. It checks direct and linear aim
 * angles, guess factor aim and score from recorded bins, and the weighting of two guess factor
 * guns. It also checks fire power by distance, hit rate, mode, our energy and the enemy's energy.
 * GFUtil keeps its statistics in a static map keyed by gun and enemy name, so each test uses its
 * own enemy names to keep data sets apart. JUnit makes a new instance for each test, so the
 * TestRobot field resets our data and mode before each one.
 */
package pulsar.targeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pulsar.PulsarMax;
import pulsar.TestRobot;
import pulsar.gf.AccSegmentation;
import pulsar.gf.DistanceSegmentation;
import pulsar.gf.GFUtil;
import pulsar.gf.Segmentation;
import pulsar.util.RobotData;
import pulsar.util.Util;
import pulsar.util.Wave;

public class TargetingTest {

    private static final double E = 1e-9;

    /** Our robot stands at (400, 300); the enemy is east of it, driving north at speed 8. */
    private final TestRobot robot = new TestRobot(400, 300);

    /**
     * Our robot is at (400, 300), so the enemy is placed at (400 + distance, 300), heading north
     * at speed 8.
     */
    private RobotData enemy(String name, double distance) {
        return robot.scan(new RobotData(), name, 100, Math.PI / 2, distance, 0, 8);
    }

    /** Records a visit at bin, in the segment the gun's wave falls in now. */
    private static void visit(Targeting gun, RobotData target, int bin) {
        Map segs = new HashMap();
        segs.put(gun.getName() + target.name, gun.getSegmentation());
        // The wave is made only to get the segment indexes for the present situation; the visit is
        // then written straight to GFUtil without waiting for a wave to arrive.
        Wave wave = PulsarMax.robotStats.createWave(target, 2, true, segs);
        GFUtil.registerVisit(gun.getName() + target.name, (int[]) wave.gfIndexes.get(gun.getName() + target.name),
                gun.getSegmentationSizes(), PulsarMax.BINS, bin);
    }

    @Test
    public void directAimAndLinearAimAtTheEnemy() {
        RobotData enemy = enemy("Direct", 200);
        assertArrayEquals(new double[] { Math.PI / 2, Math.atan2(200, 8), Math.atan2(200, 16) },
                new DirectAimTargeting().target(2, enemy), E);
        // Power 2 bullets fly at 20 − 3 × 2 = 14, and a target crossing at right angles at speed 8
        // needs a lead of asin(8/14); it is negative because the enemy moves counter-clockwise
        // around us.
        double lead = -Math.asin(8 / 14.0);
        assertArrayEquals(new double[] { Math.PI / 2 + lead, Math.atan2(200, 8) + lead, Math.atan2(200, 16) + lead },
                new LinearTargeting().target(2, enemy), E);
        assertEquals(0, new DirectAimTargeting().getScore(robot, enemy, null, null), E);
        // Linear scores 0.01 above direct aim, so with no guess factor data PulsarMax's strict
        // comparison picks linear.
        assertEquals(0.01, new LinearTargeting().getScore(robot, enemy, null, null), E);
    }

    @Test
    public void guessFactorAimsAtTheMostVisitedBin() {
        RobotData enemy = enemy("GF", 200);
        Targeting gun = new GuessFactorTargeting(new Segmentation[] { new DistanceSegmentation(5) });
        // With no visits the gun aims straight at the enemy, as at guess factor 0.
        assertEquals(Math.PI / 2, gun.target(2, enemy)[0], E);
        assertEquals(0, gun.getScore(robot, enemy, null, null), E);
        visit(gun, enemy, 20);
        visit(gun, enemy, 20);
        visit(gun, enemy, 5);
        // The enemy circles us counter-clockwise (direction -1), so a positive guess factor aims left.
        assertEquals(Math.PI / 2 - 7 / 13.0 * Util.maxEscapeAngle(2), gun.target(2, enemy)[0], E);
        // The best bin holds 2 of the 3 visits.
        assertEquals(2 / 3.0, gun.getScore(robot, enemy, null, null), 1e-6);
        // Another segment holds no visits.
        assertEquals(Math.PI / 2, gun.target(2, enemy("GF", 900))[0], E);
    }

    @Test
    public void combinedWeighsItsParts() {
        RobotData enemy = enemy("Combined", 200);
        Targeting distance = new GuessFactorTargeting(new Segmentation[] { new DistanceSegmentation(5) });
        Targeting acc = new GuessFactorTargeting(new Segmentation[] { new DistanceSegmentation(5), new AccSegmentation() });
        visit(distance, enemy, 20);
        visit(acc, enemy, 5);
        // Bin 20 holds all of the distance gun's visits and bin 5 all of the acceleration gun's,
        // so the weights alone decide: 1 against 0.5 picks bin 20, and 0.25 against 1 picks bin 5.
        CombinedTargeting favorsDistance = new CombinedTargeting(new Targeting[] { distance, acc }, new double[] { 1, 0.5 });
        CombinedTargeting favorsAcc = new CombinedTargeting(new Targeting[] { distance, acc }, new double[] { 0.25, 1 });
        assertEquals(20, favorsDistance.getBestIndex(2, enemy));
        assertEquals(5, favorsAcc.getBestIndex(2, enemy));
        assertEquals(1, favorsDistance.getScore(robot, enemy, null, null), E);
        // Bin 5 is guess factor −8/13, and with circling direction −1 that aims to the right of
        // the bearing.
        assertEquals(Math.PI / 2 + 8 / 13.0 * Util.maxEscapeAngle(2), favorsAcc.target(2, enemy)[0], E);
    }

    @Test
    public void firePowerByDistanceHitRateAndMode() {
        Targeting gun = new LinearTargeting();
        assertEquals(3, gun.getFirePower(robot, enemy("Near", 200)), E);
        RobotData far = enemy("Far", 700);
        assertEquals(1.1, gun.getFirePower(robot, far), E);
        far.roundBulletHits = 7;
        far.roundBulletMisses = 13;
        // With 7 hits and 13 misses this round, full power is used even at 700 units.
        assertEquals(3, gun.getFirePower(robot, far), E);
        far.roundBulletHits = 0;
        robot.energy = 1;
        PulsarMax.mode = 1;
        // Mode 1 forces power 3 even with no hits and only 1 energy left.
        assertEquals(3, gun.getFirePower(robot, far), E);
    }

    @Test
    public void firePowerAtLowEnergyAndKillShot() {
        Targeting gun = new LinearTargeting();
        robot.energy = 2;
        // Heading west at speed 8 straight at us from 100 units, the enemy is ramming.
        RobotData rammer = robot.scan(new RobotData(), "Rammer", 100, Math.PI / 2, 100, -Math.PI / 2, 8);
        assertEquals(2, gun.getFirePower(robot, rammer), E);
        RobotData standing = robot.scan(new RobotData(), "Standing", 100, Math.PI / 2, 200, 0, 0);
        assertEquals(0.1, gun.getFirePower(robot, standing), E);
        robot.energy = 10;
        assertEquals(1.1, gun.getFirePower(robot, standing), E);
        robot.energy = 0.2;
        // At 0.2 energy the result is −1, which PulsarMax treats as not firing.
        assertEquals(-1, gun.getFirePower(robot, standing), E);
        robot.energy = 100;
        RobotData weak = robot.scan(new RobotData(), "Weak", 2, Math.PI / 2, 200, 0, 0);
        // By Robocode's damage rule a power of 1 or less deals 4 × power, so 0.5 deals exactly the
        // enemy's 2 energy.
        assertEquals(0.5, gun.getFirePower(robot, weak), E);
    }
}
