/*
 * Aims where a target would be if it kept its heading at full speed. A lead angle is derived from
 * the target's heading, the sign of its velocity, Rules.MAX_VELOCITY and the bullet speed for the
 * fire power. That lead is then added to three bearings: the present one and those between both
 * robots' positions extrapolated with 1 and 2.
 */
package pulsar.targeting;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import pulsar.PulsarMax;
import pulsar.util.RobotData;
import pulsar.util.Util;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Linear targeting
 */
public class LinearTargeting extends Targeting {

	/**
	 * One dimension of 31 segments is reported, while no segmentation names are given.
	 */
	private static final int[] SEGMENTATION = { 31 };
	private static final String[] SEGMENTATION_NAMES = new String[0];
	public static final String NAME = "Linear";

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

		double absBearing = PulsarMax.robotStats.getAbsBearingTo(target, 0);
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

		
		// Law-of-sines lead: the sine of the lead angle is the speed ratio times the sine of the
		// angle between the target's heading and the line back to the shooter; e.g. ratio 0.5 and
		// a right angle give asin(0.5) ≈ 0.524 rad.
		double linearAngle = Math.asin(Util.sign(target.getValue(target.velocity)) *
				Rules.MAX_VELOCITY / Util.getBulletSpeed(firePower)
				* Math.sin(Math.PI + absBearing - target.getValue(target.heading)));
				
		double[] angles = { Util.normalizeRelativeAngle(absBearing + linearAngle), Util.normalizeRelativeAngle(absBearingAhead + linearAngle), Util.normalizeRelativeAngle(absBearingAhead2 + linearAngle) };		
		return angles;
	}

    /**
     * Fixed small positive score, just above the 0 returned by DirectAimTargeting.
     */
    public double getScore(AdvancedRobot robot, RobotData target, Map radar,
            List waves) {
        return 0.01;
    }

}
