package pulsar;

import java.awt.geom.Rectangle2D;

import pulsar.util.RobotData;

import robocode.AdvancedRobot;

/**
 * The robot that Robocode starts.
 */
public class PulsarMax extends AdvancedRobot {

    /** Our own robot's data. */
    public static RobotData robotStats = new RobotData();
    /** The current tick. */
    public static long time;
    /** The battlefield. */
    public static Rectangle2D.Double field;
    public static EnemyFireListener enemyFireListener = new EnemyFireListener();
    /** In mode 1 every targeting fires at power 3. */
    public static int mode = 0;

    public static int getMode() {
        return mode;
    }
}
