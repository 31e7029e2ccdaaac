/*
 * Static helpers for Robocode combat math: bullet damage, speed and gun heat, fire power,
 * bearings, angle normalization, averages, bucketing values into segments, and straight and
 * circular position prediction. Angles follow Robocode's convention, 0 toward +y and growing
 * clockwise, which is why bearings use atan2(dx, dy) and x uses sin. The two shared number formats
 * are set up once in the static block.
 */
package pulsar.util;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import robocode.Rules;

public class Util {

    public final static NumberFormat percentFormat = NumberFormat.getPercentInstance();
    /**
     * Pads to four digits, so 87 prints as 0087.
     */
    public final static NumberFormat distanceFormat = new DecimalFormat("0000");
    static {
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(2);
    }

    Util() {
    }

    public static double calculateDamage(double shotPower) {
        // 4 damage per power, plus 2 per power above 1: power 3 gives 12 + 4 = 16.
        double damage = shotPower * 4;
        if (shotPower > 1) {
            damage += ((shotPower - 1) * 2);
        }
        return damage;
    }

    public static final double getDeclineFactor(int middle, int index, double power) {
        // Weight 1/(distance+1)^power; middle 5, index 7 and power 2 give 1/9.
        return 1 / Math.pow(Math.abs(middle - index) + 1, power);
    }

    /**
     * Inverse of calculateDamage: energy 4 needs power 1, and energy 16 needs (16+2)/6 = 3.
     */
    public static double calcFirePowerNeeded(double targetEnergy) {
        if (targetEnergy <= 4) {
            return targetEnergy / 4.0;
        }
        return (targetEnergy + 2.0) / 6.0;
    }

    public static double sign(double value) {
        // Returns -1, 0 or 1.
        return (value == 0.0 ? 0.0 : value / Math.abs(value));
    }

    public static double getBulletSpeed(double power) {
        // Power 3 gives 20 - 9 = 11.
        return 20 - 3 * power;
    }

    /**
     *
     * Returns the gunheat remaining after firing at firepower firepower, timeSinceFired ticks ago
     *
     */
    public static double getGunHeat(double firepower, long timeSinceFired) {
        // Power 2 makes 1.4 heat, which cools by 0.1 a tick to 1.0 after 4 ticks.
        double heat = (1 + (firepower / 5)); //heat generated
        return Math.max(0, heat - timeSinceFired * 0.1);
    }

    /**
     *
     * Returns the number of ticks until the gun is ready to fire at fire power firePower
     *
     */
    public static long getTimeToGunReady(double firepower, long timeSinceFired) {
        double heat = getGunHeat(firepower, timeSinceFired);
        // Heat times 10 at 0.1 a tick, truncated: 1.05 heat gives 10 ticks.
        return (long) (10 * heat);
    }

    public static final double absbearing(double x1, double y1, double x2, double y2) {
        return absbearing(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2));
    }

    public static final double absbearing(Point2D.Double source, Point2D.Double target) {
        // A target directly east gives atan2(dx, 0) = pi/2.
        return Math.atan2(target.x - source.x, target.y - source.y);
    }

    public static final double normalizeRelativeAngle(double angle) {
        // % keeps the sign, so out-of-range values are folded by a second % pi: 3pi/2 becomes
        // -pi/2, and -3pi/2 becomes pi/2.
        double relativeAngle = angle % (2 * Math.PI);
        if (relativeAngle <= -Math.PI) {
            return (Math.PI + relativeAngle % Math.PI);
        }
        if (relativeAngle > Math.PI) {
            return (-Math.PI + relativeAngle % Math.PI);
        }

        return relativeAngle;

    }

    public static final double normalizeAngle(double angle) {
        // Adds full turns until the angle is nonnegative, then % brings it below 2pi.
        while (!(angle >= 0)) {
            angle += 2 * Math.PI;
        }
        return angle % (2 * Math.PI);
    }

    public static final double getAverage(double average, int count, double newValue) {
        // count is incremented after the product is taken: average 4 over 3 values plus 8 gives
        // (12+8)/4 = 5.
        return (average * count + newValue) / ++count;
    }

    public static final double getRollingAverage(double value, double newEntry, double n, double weighting) {
        // The new entry counts as weighting entries against n prior ones.
        return (value * n + newEntry * weighting) / (n + weighting);
    }

    public static final double maxEscapeAngle(double firePower) {
        // asin of maximum robot speed over bullet speed: power 3 gives asin(8/11), about 0.81
        // radians.
        return Math.abs(Math.asin(Rules.MAX_VELOCITY / Util.getBulletSpeed(firePower)));
    }

    /**
     * A value outside [minValue, maxValue], or segments of 0 or less, throws. Min -8, max 8 and
     * 16 segments give segSize 1, and value -3 lies 5 above min, so gives 5. The result is clamped
     * to [0, segments-1].
     */
    public static final int getIntervalIndex(double value, double minValue, double maxValue, int segments) {
        if (minValue <= value && maxValue >= value && segments > 0) {
            //Calc the size of a segment (always positive)
            double segSize = Math.abs(maxValue - minValue) / segments;
            //value 1000 min 0 max 2000, seg 20 -> segsize 100
            int index = (int) ((value - minValue) / segSize);
            //Ensure bounds
            return Math.min(segments - 1, Math.max(0, index));
        }
        throw new IllegalArgumentException("minValue must be smaller than value." + " maxValue must be larger than the value." + " Number of segments must be more than 0." + " value=" + value + " minValue=" + minValue + " maxValue=" + maxValue + " segments=" + segments);
    }

    public static final Point2D.Double linearPredict(double x, double y, double heading, double velocity, int timeDiff) {
        return new Point2D.Double(x + Math.sin(heading) * (velocity * timeDiff), y + Math.cos(heading) * (velocity * timeDiff));
    }

    /**
     * Predicts the position assuming constant velocity and turn rate.
     */
    public final static Point2D.Double circularPredict(double x, double y, double heading, double velocity, double changehead, int timeDiff) {
        double newY, newX;
        // Turns under 1e-5 radians per tick are treated as straight lines, which avoids dividing
        // by a near-zero turn rate.
        if (Math.abs(changehead) > 0.00001) {
            // The radius is signed, so the turn direction follows from the signs of velocity and
            // changehead; velocity 8 at 0.1 per tick gives 80.
            double radius = velocity / changehead;
            double tothead = timeDiff * changehead;
            newY = y + (Math.sin(heading + tothead) * radius) - (Math.sin(heading) * radius);
            newX = x + (Math.cos(heading) * radius) - (Math.cos(heading + tothead) * radius);
        } else {
            newY = y + Math.cos(heading) * velocity * timeDiff;
            newX = x + Math.sin(heading) * velocity * timeDiff;
        }
        return new Point2D.Double(newX, newY);
    }

    public final static double sum(float[] values) {
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            // Float values are summed into a double.
            total += values[i];
        }
        return total;
    }
}
