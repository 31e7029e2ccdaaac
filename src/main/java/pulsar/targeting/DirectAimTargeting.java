/*
 * Aims straight at the target with no guess-factor offset and returns three candidate angles. The
 * first is the present absolute bearing from robotStats to the target. The other two are bearings
 * between both robots' positions extrapolated by Util.linearPredict with 1 and then 2 as its last
 * argument, and each angle is normalized by Util.normalizeRelativeAngle.
 */
package pulsar.targeting;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import pulsar.PulsarMax;
import pulsar.util.RobotData;
import pulsar.util.Util;

import robocode.AdvancedRobot;

public class DirectAimTargeting extends Targeting {

	/**
	 * Both arrays are empty, so this targeting declares no segmentation dimensions.
	 */
	private static final int[] SEGMENTATION = new int[0];
	private static final String[] SEGMENTATION_NAMES = new String[0];
	public static final String NAME = "Direct Aim";

	public String getName() {
		return NAME;
	}

	public int[] getSegmentationSizes() {
		return SEGMENTATION;
	}

	public String[] getSegmentationNames() {
		return SEGMENTATION_NAMES;
	}

	public double[] target(double firePower, RobotData target) {
		// Both robots are projected with the same step count, so each bearing is taken between
		// positions at one moment.
		Point2D.Double origin = Util.linearPredict(PulsarMax.robotStats.getValue(PulsarMax.robotStats.x), 
												PulsarMax.robotStats.getValue(PulsarMax.robotStats.y), 
												PulsarMax.robotStats.getValue(PulsarMax.robotStats.heading), 
												PulsarMax.robotStats.getValue(PulsarMax.robotStats.velocity), 
												1);
		Point2D.Double enemyLoc = Util.linearPredict(target.getValue(target.x), 
												target.getValue(target.y), 
												target.getValue(target.heading), 
												target.getValue(target.velocity), 
												1);
		double absBearingAhead = Util.absbearing(origin, enemyLoc);
		
		origin = Util.linearPredict(PulsarMax.robotStats.getValue(PulsarMax.robotStats.x), 
												PulsarMax.robotStats.getValue(PulsarMax.robotStats.y), 
												PulsarMax.robotStats.getValue(PulsarMax.robotStats.heading), 
												PulsarMax.robotStats.getValue(PulsarMax.robotStats.velocity), 
												2);
		enemyLoc = Util.linearPredict(target.getValue(target.x), 
												target.getValue(target.y), 
												target.getValue(target.heading), 
												target.getValue(target.velocity), 
												2);
		double absBearingAhead2 = Util.absbearing(origin, enemyLoc);
		

		double absBearing = PulsarMax.robotStats.getAbsBearingTo(target, 0);
		double[] angles = { Util.normalizeRelativeAngle(absBearing), Util.normalizeRelativeAngle(absBearingAhead), Util.normalizeRelativeAngle(absBearingAhead2) };
		return angles;
	}

    /**
     * Fixed score of 0, replacing the wave-based score of the base class.
     */
    public double getScore(AdvancedRobot robot, RobotData target, Map radar,
            List waves) {
        return 0;
    }

}
