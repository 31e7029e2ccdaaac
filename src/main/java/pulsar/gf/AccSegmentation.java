package pulsar.gf;

import pulsar.util.RobotData;

/**
 * Segments by the target's change of speed: slowing down, steady or speeding up.
 */
public class AccSegmentation implements Segmentation {

    public String getName() {
        return "Acceleration";
    }

    public int getNoSegments() {
        return 3;
    }

    public int getIndex(RobotData from, RobotData target, int stepsBack) {
        double speedChange = getSpeedChange(target.getValue(target.velocity, stepsBack),
                target.getValue(target.velocity, stepsBack + 1));
        if (speedChange < -0.5) {
            return 0;
        }
        return speedChange > 0.5 ? 2 : 1;
    }

    /**
     * Returns the change of speed, positive when speeding up and negative when slowing down.
     */
    public static double getSpeedChange(double velocity, double prevVelocity) {
        return Math.abs(velocity) - Math.abs(prevVelocity);
    }
}
