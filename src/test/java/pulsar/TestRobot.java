package pulsar;

import java.awt.geom.Rectangle2D;

import pulsar.util.RobotData;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

/**
 * Our robot for the tests: its state is set by the test instead of by Robocode.
 */
public class TestRobot extends AdvancedRobot {

    public double x, y, heading, velocity, energy = 100;
    public long time;

    /** Starts a round on an 800 x 600 field, with our robot standing at x, y at tick 1. */
    public TestRobot(double x, double y) {
        PulsarMax.field = new Rectangle2D.Double(0, 0, 800, 600);
        PulsarMax.robotStats = new RobotData();
        PulsarMax.enemyFireListener = new EnemyFireListener();
        PulsarMax.mode = 0;
        this.x = x;
        this.y = y;
        tick(1);
    }

    /** Moves on to tick t and updates our robot's data. */
    public void tick(long t) {
        time = t;
        PulsarMax.time = t;
        PulsarMax.robotStats.update(this);
    }

    /** Scans enemy at an absolute bearing and distance from our robot. */
    public RobotData scan(RobotData enemy, String name, double energy, double absBearing, double distance,
            double heading, double velocity) {
        enemy.updateFromScan(this, new ScannedRobotEvent(name, energy, absBearing - this.heading, distance, heading, velocity));
        return enemy;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getHeadingRadians() { return heading; }
    public double getVelocity() { return velocity; }
    public double getEnergy() { return energy; }
    public long getTime() { return time; }
    public String getName() { return "Us"; }
    public int getRoundNum() { return 0; }
}
