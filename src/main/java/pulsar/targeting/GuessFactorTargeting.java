/*
 * Aims at the guess-factor bin with the highest recorded value. The constructor caches each
 * segmentation's name and segment count, and getName folds the names into the key under which the
 * base Targeting creates and reads this targeting's wave data. target turns the best bin into an
 * angular offset, scaled by the target's direction relative to robotStats and by
 * Util.maxEscapeAngle for the fire power. That offset is added to the present bearing and to the
 * bearings between positions extrapolated with 1 and 2, giving three normalized candidate angles.
 */
package pulsar.targeting;

import java.awt.geom.Point2D;

import pulsar.PulsarMax;
import pulsar.gf.GFUtil;
import pulsar.gf.Segmentation;
import pulsar.util.DynMultiDimArray;
import pulsar.util.RobotData;
import pulsar.util.Util;

/**
 * Standard targeting using guess factors.
 */
public class GuessFactorTargeting extends Targeting {

	private Segmentation[] segmentation;
	private int[] segmentationSizes;
	/**
	 * Product of every segment count except the last; e.g. sizes {3, 5, 31} give 15, and an empty
	 * or single-entry segmentation leaves it at 1.
	 */
	private int complexity;
	public static final String NAME = "Guess Factor";
	private String[] segmentationNames = new String[0];

	/**
	 * Leaves segmentation and segmentationSizes null and the names empty, for subclasses that
	 * supply their own bin data.
	 */
	protected GuessFactorTargeting() {
	}

	public GuessFactorTargeting(Segmentation[] segmentation) {
		this.segmentation = segmentation;
		segmentationSizes = new int[segmentation.length];
		segmentationNames = new String[segmentation.length];
		for (int i = 0; i < segmentationNames.length; i++) {
			segmentationNames[i] = segmentation[i].getName();
			segmentationSizes[i] = segmentation[i].getNoSegments();
		}
		complexity = 1;
		for (int j = 0; j < segmentationSizes.length - 1; j++)
			complexity *= segmentationSizes[j];

	}

	/**
	 * @see pulsar.targeting.Targeting#getSegmentation()
	 */
	public Segmentation[] getSegmentation() {
		return segmentation;
	}

	public int getComplexity() {
		return complexity;
	}

	/**
	 * @see pulsar.targeting.Targeting#getName()
	 */
	public String getName() {
		// The names are part of the wave-map key, so instances with different segmentations use
		// different keys.
		return NAME + DynMultiDimArray.arrayToString(segmentationNames);
	}

	/**
	 * @see pulsar.targeting.Targeting#getSegmentationSizes()
	 */
	public int[] getSegmentationSizes() {
		return segmentationSizes;
	}

	/**
	 * @see pulsar.targeting.Targeting#getSegmentationNames()
	 */
	public String[] getSegmentationNames() {
		return segmentationNames;
	}

    /**
     * @see pulsar.targeting.Targeting#target(double, RobotData)
     */
    public double[] target(double firePower, RobotData target) {
        
        // Get best index
        int bestIndex = getBestIndex(firePower, target);

        // Angle offset for the best guess factor
        double guessfactor = GFUtil.getGuessFactor(bestIndex,
                PulsarMax.BINS);
        // Example: direction 1, guess factor 0.5 and a maximum escape angle of 0.8 give an offset
        // of 0.4 radians.
        double angleOffset = target.getDirectionRelativeTo(PulsarMax.robotStats, 0)
                * guessfactor * Util.maxEscapeAngle(firePower);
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

        // The same offset is applied to all three bearings.
        double[] angles = { Util.normalizeRelativeAngle(PulsarMax.robotStats.getAbsBearingTo(target, 0) + angleOffset), 
			Util.normalizeRelativeAngle(absBearingAhead + angleOffset),
			Util.normalizeRelativeAngle(absBearingAhead2 + angleOffset)
		};
        return angles;
    }

}
