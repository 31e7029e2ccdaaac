package pulsar.gf;

import pulsar.util.RobotData;
import pulsar.util.Util;

/**
 * Segments by the distance between the two robots, in equal intervals up to MAX_DISTANCE.
 */
public class DistanceSegmentation implements Segmentation {

    /** Longer distances fall in the last segment. */
    public static final double MAX_DISTANCE = 1000;
    private int segments;

    public DistanceSegmentation(int segments) {
        this.segments = segments;
    }

    public String getName() {
        return "Distance";
    }

    public int getNoSegments() {
        return segments;
    }

    public int getIndex(RobotData from, RobotData target, int stepsBack) {
        double distance = Math.min(from.getDistanceTo(target, stepsBack), MAX_DISTANCE);
        return Util.getIntervalIndex(distance, 0, MAX_DISTANCE, segments);
    }
}
