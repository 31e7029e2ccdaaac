package pulsar.gf;

import pulsar.util.RobotData;

/**
 * Splits situations into segments, so that guess factor statistics are kept per segment.
 */
public interface Segmentation {

    public String getName();

    public int getNoSegments();

    /**
     * Returns the segment that the situation falls in, seen from robot from, stepsBack ticks back.
     */
    public int getIndex(RobotData from, RobotData target, int stepsBack);
}
