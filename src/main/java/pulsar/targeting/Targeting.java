/*
 * Base for guns that supplies fire-power choice, a gun-turn tolerance and a default score, while
 * subclasses give the aiming angles and segmentation. getScore picks a power with getFirePower.
 * getBestIndexData then creates a wave through robotStats under the key getName() plus the
 * target's name and takes the highest guess-factor value that GFUtil returns.
 */
package pulsar.targeting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pulsar.PulsarMax;
import pulsar.Strategy;
import pulsar.gf.DistanceSegmentation;
import pulsar.gf.GFUtil;
import pulsar.gf.Segmentation;
import pulsar.movement.AvoidRamMovement;
import pulsar.util.RobotData;
import pulsar.util.Util;
import pulsar.util.Wave;

import robocode.AdvancedRobot;

/**
 * Abstract base class for targeting.
 */
public abstract class Targeting implements Strategy {

	/**
	 * @see pulsar.Strategy#isRealStrategy()
	 */
	public boolean isRealStrategy() {
		return isRealStrategy;
	}
	
	/**
	 * @see pulsar.Strategy#setIsRealStrategy(boolean)
	 */
	public void setIsRealStrategy(boolean b) {
		this.isRealStrategy = b;
		
	}

	public abstract double [] target(double firePower, RobotData target);

	public double getGunTurnLimit(RobotData target) {
		// Half the angle that 36 units subtend at the target's distance; at distance 36 this is
		// 0.5 * π/4 ≈ 0.39 rad, and it shrinks as distance grows.
		return 0.5 * Math.atan2(36, target.getDistanceTo(PulsarMax.robotStats, 0));
	}

	public double getScore(AdvancedRobot robot, RobotData target, Map radar, List waves) {
        return getBestIndexData(getFirePower(robot, target), target)[1];
	}

	protected double[] getBestIndexData(double firePower, RobotData target) {
		return getBestIndexData(firePower, target, getSegmentation());
	}

	private double[] getBestIndexData(double firePower, RobotData target,
			Segmentation[] seg) {
		// When seg is null no wave is created, and the result is bin 13 with value 0.
		int bestIndex = 13;
		double maxValue = 0;
		Map segs = new HashMap();
		if (seg != null) {
			segs.put(getName() + target.name, seg);
			Wave wave = PulsarMax.robotStats.createWave(target, firePower, true,
					segs);

			int[] gfIndexes = (int[]) wave.gfIndexes.get(getName() + target.name);
			float[] values = GFUtil.getGuessFactorValue(getName(), null, false, -1,
					target.name, gfIndexes,
					-1, Double.POSITIVE_INFINITY, 1.0, 0, getSegmentationSizes(), PulsarMax.BINS);
			// Bin 13 seeds the search, and only a strictly larger value replaces it.
			maxValue = values[bestIndex];
			for (int i = 0; i < values.length; i++) {
				if (values[i] > maxValue) {
					bestIndex = i;
					maxValue = values[i];
				}
			}
		}
		return new double[] { bestIndex, maxValue };
	}

	public int getBestIndex(double firePower, RobotData target) {
		return (int) getBestIndexData(firePower, target)[0];
	}

	public abstract int[] getSegmentationSizes();

	public abstract String[] getSegmentationNames();

	public Segmentation[] getSegmentation() {
		return null;
	}

	public double getFirePower(AdvancedRobot robot, RobotData target) {
	    // Mode 1 returns full power before any distance, energy or kill-shot limit is applied.
	    if(PulsarMax.getMode() == 1)
	        return 3;
		double firePower = 1.9;
		int distanceIndex = distanceSeg.getIndex(PulsarMax.robotStats, target, 0);
		if (distanceIndex == 0) {
			firePower = 3;
		} else if (distanceIndex >= distanceSeg.getNoSegments() - 1) {
			firePower = 1.1;
		}

		if (target.getCurrentTotalHitRate() >= 0.35) {
			firePower = 3;
		}

		double robotEnergy = robot.getEnergy();
		if (AvoidRamMovement.isTargetRamming(robot, target) && target.getDistanceTo(PulsarMax.robotStats, 0) < 150) {
			firePower = Math.min(3, robotEnergy);
		} else if (robotEnergy <= 0.3 && target.getValue(target.energy) > 0
				&& target.getDistanceTo(PulsarMax.robotStats, 0) > 150) {
			// A nearly drained robot facing a target with energy left beyond 150 gets -1 instead
			// of a positive power.
			firePower = -1;
		} else {
			// survival
			if (robotEnergy < 5) {
				firePower = 0.1;
			} else if (robotEnergy < 16) {
				firePower = 1.1;
			}
			// Example: energy 10 at a middle distance turns 1.9 into 1.1, and the cap of 9.7
			// leaves 1.1.
			firePower = Math.min(firePower, robot.getEnergy() - 0.3);
		}
		// kill shot
		firePower = Math.min(Util.calcFirePowerNeeded(target.getValue(target.energy)), firePower);
		return firePower;
	}

	private boolean isRealStrategy = true;
	private static final DistanceSegmentation distanceSeg = new DistanceSegmentation(2);
	
}
