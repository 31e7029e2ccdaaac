/*
 * Tests RobotData: filling in skipped ticks, locating an enemy from a scan, and making an enemy
 * wave on an energy drop but not on a wall hit. It also tests hit rate totals across a reset,
 * waves for our fire and for enemy fire, movement prediction and cloning. Our robot starts at
 * (100, 300) on an 800 × 600 field.
 */
package pulsar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import apv.MovSimStat;

import pulsar.PulsarMax;
import pulsar.TestRobot;
import pulsar.gf.DistanceSegmentation;
import pulsar.gf.Segmentation;

public class RobotDataTest {

    private static final double E = 1e-9;

    private final TestRobot robot = new TestRobot(100, 300);

    @Test
    public void updateFillsSkippedTicks() {
        // Jumping from x = 100 at tick 1 to 160 at tick 4 fills ticks 2 and 3 with 120 and 140,
        // one even step each.
        robot.x = 160;
        robot.tick(4);
        RobotData us = PulsarMax.robotStats;
        assertEquals(160, us.getValue(us.x), E);
        assertEquals(140, us.getValue(us.x, 1), E);
        assertEquals(120, us.getValue(us.x, 2), E);
        RobotData enemy = robot.scan(new RobotData(), "Enemy", 100, Math.PI / 2, 200, 0, 8);
        // The enemy is located from our new position: 160 + 200 = 360.
        assertEquals(360, enemy.getLoc().x, E);
        assertEquals(300, enemy.getLoc().y, E);
        assertEquals("Enemy", enemy.name);
    }

    @Test
    public void energyDropMakesOneEnemyWaveButAWallHitDoesNot() {
        RobotData enemy = robot.scan(new RobotData(), "Shooter", 100, Math.PI / 2, 300, 0, 0);
        robot.tick(2);
        // The enemy's energy drops by 2 between ticks 1 and 2, so a power 2 wave is made, dated
        // tick 1, bearing west toward us.
        robot.scan(enemy, "Shooter", 98, Math.PI / 2, 300, 0, 0);
        assertEquals(1, PulsarMax.enemyFireListener.waves.size());
        Wave wave = (Wave) PulsarMax.enemyFireListener.waves.get(0);
        assertEquals(2, wave.firePower, E);
        assertEquals(1, wave.time);
        assertEquals(-Math.PI / 2, wave.startBearing, E);
        assertEquals(1, enemy.timeLastFire);

        RobotData walled = robot.scan(new RobotData(), "Walled", 100, Math.PI / 2, 690, 0, 8);
        robot.tick(3);
        // At x = 790 the enemy stops from speed 8 and loses 3 energy, which is Robocode's wall
        // damage of 8 / 2 − 1; no new wave is expected.
        robot.scan(walled, "Walled", 97, Math.PI / 2, 690, 0, 0);
        assertEquals(1, PulsarMax.enemyFireListener.waves.size());
    }

    @Test
    public void hitRatesFoldIntoTotalsOnReset() {
        RobotData enemy = new RobotData();
        // With no shots the total rate is 0 / 0, NaN, while the current total rate gives 0.
        assertTrue(Double.isNaN(enemy.getTotalHitRate()));
        assertEquals(0, enemy.getCurrentTotalHitRate(), E);
        enemy.roundBulletHits = 1;
        enemy.roundBulletMisses = 3;
        assertEquals(0.25, enemy.getCurrentTotalHitRate(), E);
        enemy.reset();
        assertEquals(0, enemy.roundBulletHits);
        // Reset zeroes the round counts and folds 1 hit in 4 shots into the totals.
        assertEquals(0.25, enemy.getTotalHitRate(), E);
        enemy.roundBulletHits = 4;
        // The totals combine with the new round: 1 + 4 hits over 4 + 4 shots gives 5/8.
        assertEquals(5 / 8.0, enemy.getCurrentTotalHitRate(), E);
    }

    @Test
    public void createWaveForOurFireAndEnemyFire() {
        // An enemy east of us heading south circles clockwise, so its direction is 1; at 300 units
        // it falls in distance segment 1.
        RobotData enemy = robot.scan(new RobotData(), "Target", 100, Math.PI / 2, 300, Math.PI, 8);
        Map segs = new HashMap();
        segs.put("Gun", new Segmentation[] { new DistanceSegmentation(5) });
        Wave ours = PulsarMax.robotStats.createWave(enemy, 3, false, segs);
        // The wave's time is one less than the current tick 1; launching it also records power 3
        // and tick 1 as our last fire.
        assertEquals(0, ours.time);
        assertEquals(100, ours.origin.x, E);
        assertEquals(Math.PI / 2, ours.startBearing, E);
        assertEquals(1, ours.firedAtCircleDir, E);
        assertEquals(1, ((int[]) ours.gfIndexes.get("Gun"))[0]);
        assertEquals(3, PulsarMax.robotStats.lastFirePower, E);
        assertEquals(1, PulsarMax.robotStats.timeLastFire);

        robot.tick(2);
        robot.scan(enemy, "Target", 100, Math.PI / 2, 700, Math.PI, 8);
        Wave theirs = enemy.createWave(PulsarMax.robotStats, 1, false, segs);
        assertEquals(800, theirs.origin.x, E);
        // Enemy fire starts at the enemy, now at 100 + 700 = 800, with its start bearing pointing
        // west toward us.
        assertEquals(-Math.PI / 2, theirs.startBearing, E);
        // Enemy fire is segmented one tick back, when the distance was 300.
        assertEquals(1, ((int[]) theirs.gfIndexes.get("Gun"))[0]);
        assertEquals(1, enemy.timeLastFire);
        assertEquals(1, enemy.lastFirePower, E);
    }

    @Test
    public void predictMovementFollowsTheCourse() throws CloneNotSupportedException {
        RobotData enemy = robot.scan(new RobotData(), "Mover", 100, Math.PI / 2, 300, 0, 8);
        robot.tick(2);
        robot.scan(enemy, "Mover", 100, Math.PI / 2, 300, 0, 8);
        MovSimStat[] path = enemy.predictMovement(5);
        assertEquals(5, path.length);
        for (int i = 0; i < 5; i++) {
            assertEquals(400, path[i].x, E);
            // Heading north at full speed, the predicted path keeps x = 400 and climbs 8 units
            // each tick.
            assertEquals(300 + 8 * (i + 1), path[i].y, E);
        }
        RobotData copy = (RobotData) enemy.clone();
        // The clone is a separate object with the same location.
        assertNotSame(enemy, copy);
        assertEquals(enemy.getLoc(), copy.getLoc());
    }
}
