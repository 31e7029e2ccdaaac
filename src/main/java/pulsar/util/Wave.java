/*
 * Holds one bullet wave: fire time, origin, the target's location and orbit direction, start
 * bearing, power, hit flags, and gfIndexes mapping each segmentation name to its bin indexes, as
 * filled by RobotData.createWave.
 */
package pulsar.util;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/** Wave data; the graphics methods do nothing. */
public class Wave {

    /**
     * True until createWave sets it.
     */
    public boolean virtual = true;
    public long time;
    public Point2D.Double origin;
    public Point2D.Double locAtFireTime;
    public double firedAtCircleDir;
    public double startBearing;
    public double firePower;
    public boolean hit = false;
    public boolean realHit = false;
    public Map gfIndexes = new HashMap();
    static Map renderElements = new HashMap();

    public void addWaveGraphics() {
    }

    public void updateWave(long time) {
    }

    public void removeBulletGraphics() {
    }
}
