package pulsar.movement;

import pulsar.PulsarMax;
import pulsar.util.RobotData;

import robocode.AdvancedRobot;

/**
 * Tells when an enemy tries to ram our robot.
 */
public class AvoidRamMovement {

    /**
     * True when the target drives toward our robot faster than half of top speed.
     */
    public static boolean isTargetRamming(AdvancedRobot robot, RobotData target) {
        return target.getAdvancingVelocityRelativeTo(PulsarMax.robotStats, 0) > 4;
    }
}
