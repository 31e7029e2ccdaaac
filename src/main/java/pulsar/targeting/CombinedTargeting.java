/*
 * Blends several targetings into one guess-factor choice. For a target and fire power it builds a
 * single wave that carries every sub-targeting's segmentation and reads each sub-targeting's bin
 * values from GFUtil. It then sums those values bin by bin, using the per-targeting weights. It
 * extends GuessFactorTargeting through the protected no-arg constructor, so the inherited target
 * and getScore reach the getBestIndexData overridden here, and the weighted maximum bin drives
 * both aiming and scoring.
 */
package pulsar.targeting;

import java.util.HashMap;
import java.util.Map;

import pulsar.PulsarMax;
import pulsar.gf.GFUtil;
import pulsar.gf.Segmentation;
import pulsar.util.RobotData;
import pulsar.util.Wave;

public class CombinedTargeting extends GuessFactorTargeting {

	private Targeting[] targetings;
	/**
	 * Indexed in step with targetings, so it must hold at least as many entries as there are
	 * targetings.
	 */
	private double[] weight;

	public CombinedTargeting(Targeting[] targetings, double [] weights) {
		this.targetings = targetings;
		weight = weights;
		for (int i = 0; i < targetings.length; i++) {
			// The field initializer runs before this body, so the name starts as "Combined:" and
			// gains each sub-name in order, e.g. "Combined: Linear Direct Aim".
			name = name + " " + targetings[i].getName();
		}
	}
	
	private String name = "Combined:";
	
    /**
     * @see pulsar.targeting.Targeting#getName()
     */
    public String getName() {
        return name;
    }

    /**
     * @see pulsar.targeting.Targeting#getSegmentationSizes()
     */
    public int[] getSegmentationSizes() {
        return null;
    }

    /**
     * @see pulsar.targeting.Targeting#getSegmentationNames()
     */
    public String[] getSegmentationNames() {
        return null;
    }

    /**
     * Weighted sum of the guess factor values of all targetings.
     */
    protected double[] getBestIndexData(double firePower, RobotData target) {
		int bestIndex = 13;
		double maxValue = 0;
		float[] combinedValues = new float[PulsarMax.BINS];
		
		float[][] data = getTargetingDataGFValues(firePower, target);
		
		// Combine values
		for (int i = 0; i < targetings.length; i++) {
			for (int j = 0; j < combinedValues.length; j++) {
				// Example: weights 0.7 and 0.3 with bin values 2 and 4 give 0.7*2 + 0.3*4 = 2.6
				// for that bin.
				combinedValues[j] += data[i][j] * weight[i];
			}
		}

		// Find max
		maxValue = combinedValues[bestIndex];
		// The scan is seeded with bin 13's total and switches only on a strictly larger value, so
		// bin 13 is kept when no bin beats it.
		for (int i = 0; i < combinedValues.length; i++) {
			if (combinedValues[i] > maxValue) {
				bestIndex = i;
				maxValue = combinedValues[i];
			}
		}
		
		return new double[] { bestIndex, maxValue };
	}

	/**
	 * Guess factor values of each targeting for the given fire power and target.
	 */
    protected float[][] getTargetingDataGFValues(double firePower, RobotData target) {
        // Get segmentations
        Map segs = new HashMap();
        for (int i = 0; i < targetings.length; i++) {
            Segmentation[] seg = targetings[i].getSegmentation();
            if (seg != null) {
                segs.put(targetings[i].getName() + target.name, seg);
            }
        }
		
		// Create data
		float[][] data = new float[targetings.length][PulsarMax.BINS];
		Wave wave = PulsarMax.robotStats.createWave(target, firePower, true, segs);
		for (int i = 0; i < targetings.length; i++) {
			// Each sub-targeting's bin indexes are read back with the same name-plus-target key
			// that was used when filling segs.
			int[] gfIndexes = (int[]) wave.gfIndexes.get(targetings[i].getName() + target.name);
			data[i] = GFUtil.getGuessFactorValue(targetings[i].getName(), null, false, -1,
                    target.name, gfIndexes, -1, Double.POSITIVE_INFINITY, 1.0, 0, targetings[i].getSegmentationSizes(), PulsarMax.BINS);
		}
		
		return data;
    }

}
