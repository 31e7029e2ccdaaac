/*
 * Keeps a per-robot record of recent x, y, velocity, heading and energy in four-slot ring buffers
 * keyed by tick, along with hit and miss counts and rolling movement statistics. update and
 * updateFromScan push each new tick through updateValue, which fills skipped ticks by linear
 * interpolation, and getValue reads back up to three ticks. updateFromScan also infers enemy shots
 * from energy drops and reports them as waves to PulsarMax.enemyFireListener. createWave builds a
 * Wave from this record, the target record and shared PulsarMax state, storing the bin index each
 * Segmentation assigns. The bearing, distance and velocity helpers compare two records at the same
 * number of steps back.
 */
package pulsar.util;

import apv.MovSim;
import apv.MovSimStat;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Map;

import pulsar.PulsarMax;
import pulsar.gf.AccSegmentation;
import pulsar.gf.Segmentation;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

public class RobotData implements Cloneable {

    /**
     * Slot for a tick is tick % 4, so stepsBack 4 lands on the current slot again; at most three
     * past ticks can be read.
     */
    public static final int HISTORY_LENGTH = 4;
    public String name; //Robot name

    /**
     * Object.clone copies fields shallowly, so the copy shares the history arrays with this
     * record.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public double getTotalHitRate() {
        // Counts only rounds already folded in by reset; with no shots it divides 0 by 0 and
        // returns NaN, unlike getCurrentTotalHitRate.
        return (double) (totalBulletHits) / (totalBulletHits + totalBulletMisses);
    }

    public double getCurrentTotalHitRate() {
        double total = totalBulletHits + totalBulletMisses + roundBulletHits + roundBulletMisses;
        if (total == 0) {
            return 0;
        }
        // total is a double, so the division is in floating point; 3 hits and 9 misses give 0.25.
        return (totalBulletHits + roundBulletHits) / total;
    }

    /**
     * Folds this round's hit and miss counts into the totals; history arrays and rolling averages
     * are kept. With updateTime and index both back at 0, the next update treats every tick since
     * 0 as skipped and interpolates across them.
     */
    public void reset() {
        // Reset all data that has to do with position in battle field
        isAlive = false;
        timeSinceStop = 0;
        updateTime = 0;
        index = 0;
        timeLastFire = 0;
        timeLastHit = 0;
        totalBulletHits += roundBulletHits;
        totalBulletMisses += roundBulletMisses;
        roundBulletHits = 0;
        roundBulletMisses = 0;
    }

    public Point2D.Double getLoc(int stepsBack) {
        return new Point2D.Double(getValue(x, stepsBack), getValue(y, stepsBack));
    }

    public Point2D.Double getLoc() {
        return getLoc(0);
    }

    public double getValue(double[] array) {
        return getValue(array, 0);
    }

    public double getValue(double[] array, int stepsBack) {
        // Clamps at slot 0 so early reads never go negative; with index 5 and stepsBack 2 the
        // value comes from tick 3, slot 3.
        return getValue(Math.max(index - stepsBack, 0), array);
    }

    private double getValue(int index, double[] array) {
        return array[index % HISTORY_LENGTH];
    }

    /**
     * Must run before the index field advances, because getValue(array) reads the slot of the last
     * stored tick. With 100 stored at index 10 and value 110 arriving at 12, steps is 2 and the
     * segment 5, so the recursive call writes 105 at 11 and then 110 is written at 12.
     */
    protected void updateValue(double[] array, double value, int newIndex) {
        if (newIndex > index + 1) {
            // We've skipped some time steps, recursively calculate unknown values
            int steps = newIndex - index;
            double totDiff = value - getValue(array);
            double linearDiffSegment = totDiff / steps;
            updateValue(array, value - linearDiffSegment, newIndex - 1);
        }
        array[newIndex % HISTORY_LENGTH] = value;
    }

    public void update(AdvancedRobot robot) {
        name = robot.getName();
        dataFromRound = robot.getRoundNum();
        isAlive = true;
        update(robot.getTime(), robot.getX(), robot.getY(), robot.getVelocity(), robot.getHeadingRadians(), robot.getEnergy());
        // Stored after update so the next call compares against this tick's energy.
        lastEnergy = robot.getEnergy();
    }

    public void updateFromScan(AdvancedRobot robot, ScannedRobotEvent e) {
        name = e.getName();
        dataFromRound = robot.getRoundNum();
        isAlive = true;
        // Robocode headings run clockwise from north, so x uses sin and y uses cos below; the %
        // keeps the sign, so the result can be negative.
        absBearing = (robot.getHeadingRadians() + e.getBearingRadians()) % (Math.PI * 2);
        double x = robot.getX() + Math.sin(absBearing) * e.getDistance();
        double y = robot.getY() + Math.cos(absBearing) * e.getDistance();
        // Read before update overwrites the current slot with the new velocity.
        double prevVelocity = getValue(velocity);
        update(robot.getTime(), x, y, e.getVelocity(), e.getHeadingRadians(), e.getEnergy());
        //check that is has not hit the wall
        double wallDamage = 0;
        // A robot that stopped from above speed 2 outside a 20-unit inset from the field edges is
        // taken to have hit a wall; from speed 8 this gives 8/2-1 = 3 damage.
        if (Math.abs(e.getVelocity()) == 0 && Math.abs(prevVelocity) > 2) {
            //wall check
            if (!(x >= 20 && x <= PulsarMax.field.getMaxX() - 20 && y >= 20 && y <= PulsarMax.field.getMaxY() - 20)) {
                wallDamage = Math.max(0, Math.abs(prevVelocity) / 2 - 1);
            }
        }
        // Wall damage is removed so that energy lost to the wall is not read as a shot.
        double changeEnergy = lastEnergy - e.getEnergy() - wallDamage;
        lastEnergy = e.getEnergy();
        // Only drops between 0.09 and 3.01, the range of Robocode bullet powers, count as fire;
        // going from 100 to 98 gives a power 2 wave.
        if (changeEnergy > .09 && changeEnergy < 3.01) {
            PulsarMax.enemyFireListener.addWave(this, changeEnergy);
        }
    }

    protected void update(long time, double x, double y, double velocity, double heading, double energy) {
        // diff is the ticks since the last update, and newIndex the new absolute tick position.
        int diff = (int) (time - updateTime);
        int newIndex = index + diff;
        isAlive = true;
        // Read before updateValue overwrites the slots: with diff 0, or 4 or more, the previous
        // tick's slot is written again.
        double prevVelocity = getValue(this.velocity);
        double prevHeading = getValue(this.heading);
        updateValue(this.x, x, newIndex);
        updateValue(this.y, y, newIndex);
        updateValue(this.velocity, velocity, newIndex);
        updateValue(this.heading, heading, newIndex);
        updateValue(this.energy, energy, newIndex);


        // A change above 0.5 in size resets timeSinceVelocityChange and saves the prior velocity;
        // a negative change resets the deceleration timer, a positive one the acceleration timer,
        // and each timer that is not reset grows by diff ticks.
        double speedChange = AccSegmentation.getSpeedChange(velocity, prevVelocity);
        if (Math.abs(speedChange) > 0.5) {
            updateValue(timeSinceVelocityChange, 0, newIndex);
            velocityBeforeChange = prevVelocity;
        } else {
            updateValue(timeSinceVelocityChange, getValue(timeSinceVelocityChange) + diff, newIndex);
        }
        if (speedChange < -0.5) {
            updateValue(timeSinceDeaccel, 0, newIndex);
        } else {
            updateValue(timeSinceDeaccel, getValue(timeSinceDeaccel) + diff, newIndex);
        }
        if (speedChange > 0.5) {
            updateValue(timeSinceAccel, 0, newIndex);
        } else {
            updateValue(timeSinceAccel, getValue(timeSinceAccel) + diff, newIndex);
        }

        nAverageSpeedReadings++;
        // History weight is capped at 1000, so a new reading never weighs less than 1/1001;
        // heading change is normalized into (-pi, pi] before taking its size.
        avgabschangehead = Util.getRollingAverage(avgabschangehead, Math.abs(Util.normalizeRelativeAngle(heading - prevHeading)), Math.min(1000, nAverageSpeedReadings), 1);
        avgabsspeed = Util.getRollingAverage(avgabsspeed, Math.abs(velocity), Math.min(1000, nAverageSpeedReadings), 1);

        // timeSinceStop counts updates at speed 0.5 or more; the first slower update closes the
        // run and folds its length into avgTimeBetweenStops, with history capped at 50.
        if (Math.abs(velocity) >= 0.5) {
            timeSinceStop++;
        } else if (timeSinceStop > 0) {
            nStops++;
            avgTimeBetweenStops = Util.getRollingAverage(avgTimeBetweenStops, timeSinceStop, Math.min(50, nStops), 1);
            timeSinceStop = 0;
        }

        // Advanced last so every updateValue and getValue above still sees the previous tick.
        index = newIndex;
        updateTime = time;
    }

    public double getAbsBearingTo(RobotData robot, int stepsBack) {
        return Util.absbearing(getValue(x, stepsBack), getValue(y, stepsBack), robot.getValue(robot.x, stepsBack), robot.getValue(robot.y, stepsBack));
    }

    public double getDistanceTo(RobotData robot, int stepsBack) {
        return Point2D.distance(getValue(x, stepsBack), getValue(y, stepsBack), robot.getValue(robot.x, stepsBack), robot.getValue(robot.y, stepsBack));
    }

    public double getAdvancingVelocityRelativeTo(RobotData robot, int stepsBack) {
        // cos of heading minus the bearing from the other robot is positive when moving away, so
        // the minus makes approach positive.
        return -Math.cos(getValue(heading, stepsBack) - robot.getAbsBearingTo(this, stepsBack)) * getValue(velocity, stepsBack);
    }

    public double getDirectionRelativeTo(RobotData robot, int stepsBack) {
        double lateralVelocity = 1;
        int count = 0;
        // While lateral velocity is exactly 0, retries with stepsBack lowered by one, up to
        // HISTORY_LENGTH tries; if every try is 0, the last nonzero sign kept in oldDirection is
        // returned.
        do {
            count++;
            lateralVelocity = getLateralVelocityRelativeTo(robot, stepsBack--);
        } while (lateralVelocity == 0 && count < HISTORY_LENGTH);
        if (lateralVelocity == 0) {
            lateralVelocity = oldDirection; //if it returns 0, then do return previous direction
        } else {
            oldDirection = Util.sign(lateralVelocity);
        }
        return Util.sign(lateralVelocity);
    }

    public double getLateralVelocityRelativeTo(RobotData robot, int stepsBack) {
        double absBearingVal = robot.getAbsBearingTo(this, stepsBack);
        double velocity = getValue(this.velocity, stepsBack);
        double heading = getValue(this.heading, stepsBack);
        // Velocity component across the line from the other robot; its sign gives the direction of
        // travel around that robot.
        return velocity * Math.sin(heading - absBearingVal);
    }

    public Wave createWave(RobotData firedAt, double firePower, boolean virtual, Map segs) {
        Wave wave = new Wave();
        wave.virtual = virtual;
        wave.firePower = firePower;
        int segTime = 0;
        // Identity test: only our own record takes the first branch.
        if (this == PulsarMax.robotStats) {
            //Our own fire: values are taken from this tick
            wave.time = PulsarMax.time - 1;
            wave.origin = new Point2D.Double(getValue(x), getValue(y));
            wave.locAtFireTime = new Point2D.Double(firedAt.getValue(firedAt.x), firedAt.getValue(firedAt.y));
            wave.firedAtCircleDir = firedAt.getDirectionRelativeTo(this, segTime);
            // absBearing of the target was set by its updateFromScan as the bearing from us to it.
            wave.startBearing = firedAt.absBearing;
            if (!virtual) {
                lastFirePower = firePower;
                timeLastFire = PulsarMax.time;
            }
        } else {
            //Enemy fire
            //Time of its origin is one tick earlier than when the fire is detected
            wave.time = PulsarMax.time - 1;
            // With segTime 1 the target's location, direction and segment indexes are all read one
            // tick back.
            segTime = 1; //since we are called when this has already been included in the robot data 1 tick later...we need to move one step back
            wave.origin = new Point2D.Double(getValue(x, 0), getValue(y, 0));
            wave.locAtFireTime = new Point2D.Double(firedAt.getValue(firedAt.x, segTime), firedAt.getValue(firedAt.y, segTime));
            wave.firedAtCircleDir = firedAt.getDirectionRelativeTo(this, segTime);
            wave.startBearing = Util.absbearing(wave.origin, wave.locAtFireTime);
            if (!virtual) {
                lastFirePower = firePower;
                timeLastFire = PulsarMax.time - 1;
            }
        }
        // segs maps each name to a Segmentation array; gfIndexes gets one int per segmentation
        // under that name.
        for (Iterator iter = segs.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            int[] segVals = getSegmentationValues(firedAt, (Segmentation[]) segs.get(name), segTime);
            wave.gfIndexes.put(name, segVals);
        }
        return wave;
    }

    private int[] getSegmentationValues(RobotData firedAt, Segmentation[] segmentations, int stepsBack) {
        int[] result = new int[segmentations.length];
        for (int i = 0; i < segmentations.length; i++) {
            result[i] = segmentations[i].getIndex(this, firedAt, stepsBack);
        }
        return result;
    }

    public MovSimStat[] predictMovement(int steps) {
        // Turn rate is taken from the last two headings.
        double targetChangeHeading = Util.normalizeRelativeAngle(getValue(heading) - getValue(heading, 1));
        // Near the maximum turn rate: keep turning over all steps
        if (MovSim.defaultMaxTurnRate - Math.abs(targetChangeHeading) < 0.02) {
            // Within 0.02 of the maximum turn rate, the turn is multiplied by steps so the
            // simulated robot keeps turning.
            targetChangeHeading *= steps;
        }
        return MovSim.futurePos(steps, getValue(x), getValue(y), getValue(velocity), 0, getValue(heading),
                Double.MAX_VALUE, targetChangeHeading, MovSim.defaultMaxTurnRate, PulsarMax.field.getWidth(),
                PulsarMax.field.getHeight());
    }

    // Various position data variables
    public long updateTime = 0;
    public int dataFromRound = -1;
    /**
     * Stays 2 until a non-virtual wave records a real fire power.
     */
    public double lastFirePower = 2;//default value
    public double lastEnergy = 0;
    public double lastEnemyBearingDirection;
    public double timeSinceStop = 0;
    public double velocityBeforeChange = 0;
    public boolean isAlive = false;
    /** Last time the robot fired a bullet */
    public long timeLastFire = 0;
    /** Last time the robot was hit */
    public long timeLastHit = 0;
    /** Total number of hits when the enemy moving forward */
    public int totalMovingForwardHits = 0;
    public double[] x = new double[HISTORY_LENGTH];
    public double[] y = new double[HISTORY_LENGTH];
    public double[] velocity = new double[HISTORY_LENGTH];
    public double[] heading = new double[HISTORY_LENGTH]; // heading in radians
    public double[] energy = new double[HISTORY_LENGTH];
    public double absBearing; // bearing in radians 0 aligned with N
    /**
     * Absolute tick counter; the ring slot is index % HISTORY_LENGTH.
     */
    private int index = 0;
    /**
     * Sign returned by getDirectionRelativeTo when every lateral velocity it tries is 0; starts at
     * 1.
     */
    private double oldDirection = 1;
    public double[] timeSinceDeaccel = new double[HISTORY_LENGTH];
    public double[] timeSinceAccel = new double[HISTORY_LENGTH];
    public double[] timeSinceVelocityChange = new double[HISTORY_LENGTH];
    //Various rolling averages and other stats
    public double avgabsspeed;
    public double avgabschangehead;
    protected int nAverageSpeedReadings;
    /**
     * Starts at Integer.MAX_VALUE before any stop has been folded in.
     */
    public double avgTimeBetweenStops = Integer.MAX_VALUE;
    protected int nStops = 0;
    /** The number of bullets we have hit in this round */
    public int roundBulletHits = 0;
    /** The number of bullets we have missed in this round */
    public int roundBulletMisses = 0;
    /** The number of bullets we have hit in this competition */
    public int totalBulletHits = 0;
    /** The number of bullets we have missed in this competition */
    public int totalBulletMisses = 0;
}
