/*
 * Drives a Robocode robot that spins its radar, keeps each enemy's data in a static map by name,
 * and on each scan picks the best-scoring targeting, fires it when ready and launches a wave. Each
 * tick, onStatus stores the time and our robot's data, then checkWaves finds waves that have
 * reached an enemy. It turns the enemy's position into a guess factor bin and records it in the
 * statistics of the guess factor guns. The static fields outlive a round, so run resets our data,
 * each enemy's data and both wave lists before its loop.
 */
package pulsar;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pulsar.gf.AccSegmentation;
import pulsar.gf.DistanceSegmentation;
import pulsar.gf.GFUtil;
import pulsar.gf.Segmentation;
import pulsar.targeting.CombinedTargeting;
import pulsar.targeting.DirectAimTargeting;
import pulsar.targeting.GuessFactorTargeting;
import pulsar.targeting.LinearTargeting;
import pulsar.targeting.Targeting;
import pulsar.util.RobotData;
import pulsar.util.Util;
import pulsar.util.Wave;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

/**
 * The robot that Robocode starts. It tracks the enemies, fires with the targeting that scores
 * best and teaches the guess factor targetings with waves. The statics live across rounds.
 */
public class PulsarMax extends AdvancedRobot {

    /** Our own robot's data. */
    public static RobotData robotStats = new RobotData();
    /** The current tick. */
    public static long time;
    /** The battlefield. */
    public static Rectangle2D.Double field;
    /**
     * Holds the enemy waves; run clears it each round and TestRobot replaces it, so callers go
     * through this field rather than keeping a copy.
     */
    public static EnemyFireListener enemyFireListener = new EnemyFireListener();
    /** In mode 1 every targeting fires at power 3. */
    public static int mode = 0;
    /**
     * The count is odd, so bin 13 is guess factor 0 and each bin step is 1/13; bin 20, for
     * example, is 7/13.
     */
    public static final int BINS = 27;
    /** The enemies' data by name. */
    static Map radar = new HashMap();
    /** Our waves, real and virtual, that have not reached their target yet. */
    static List waves = new ArrayList();
    /**
     * The two guess factor guns whose statistics the waves feed: 5 distance segments, then 5
     * distance × 3 acceleration segments. checkWaves uses the first gun's data set key to tell
     * which waves carry guess factor indexes for an enemy.
     */
    static Targeting[] gfGuns = {
            new GuessFactorTargeting(new Segmentation[] { new DistanceSegmentation(5) }),
            new GuessFactorTargeting(new Segmentation[] { new DistanceSegmentation(5), new AccSegmentation() }) };
    /**
     * Every candidate gun; the combined gun shares the gfGuns instances, so it reads the same
     * statistics with equal weights.
     */
    static Targeting[] guns = { new DirectAimTargeting(), new LinearTargeting(), gfGuns[0], gfGuns[1],
            new CombinedTargeting(gfGuns, new double[] { 1, 1 }) };
    /**
     * The last scanned enemy, which onBulletMissed charges misses to because a miss event names no
     * enemy.
     */
    private RobotData target;

    public static int getMode() {
        return mode;
    }

    /**
     * Resets the per-round state, then loops on execute; the gun and radar turn apart from the
     * body so aiming and radar lock don't disturb each other.
     */
    public void run() {
        field = new Rectangle2D.Double(0, 0, getBattleFieldWidth(), getBattleFieldHeight());
        robotStats.reset();
        // Resetting folds each enemy's round hit counts into its totals rather than dropping them.
        for (Iterator iter = radar.values().iterator(); iter.hasNext();) {
            ((RobotData) iter.next()).reset();
        }
        waves.clear();
        enemyFireListener.waves.clear();
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        // Spins the radar until the first scan; onScannedRobot then replaces this turn with a
        // lock.
        setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
        while (true) {
            execute();
        }
    }

    /**
     * Stores the time first, because checkWaves measures how far each wave has travelled against
     * it.
     */
    public void onStatus(StatusEvent e) {
        time = getTime();
        robotStats.update(this);
        checkWaves();
    }

    public void onScannedRobot(ScannedRobotEvent e) {
        target = (RobotData) radar.get(e.getName());
        if (target == null) {
            target = new RobotData();
            radar.put(e.getName(), target);
        }
        target.updateFromScan(this, e);
        // Turning twice the offset carries the radar past the enemy, so the next tick's sweep
        // crosses it again; an offset of 0.1 rad turns 0.2.
        setTurnRadarRightRadians(2 * Util.normalizeRelativeAngle(target.absBearing - getRadarHeadingRadians()));

        Targeting gun = guns[0];
        // Starting at negative infinity with guns[0] as the default, the strict comparison keeps
        // the earlier gun on a tie.
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < guns.length; i++) {
            double score = guns[i].getScore(this, target, radar, waves);
            if (score > bestScore) {
                gun = guns[i];
                bestScore = score;
            }
        }
        for (int i = 0; i < guns.length; i++) {
            // Marks only the chosen gun as real; the others go on being scored virtually.
            guns[i].setIsRealStrategy(guns[i] == gun);
        }
        double firePower = gun.getFirePower(this, target);
        // Fires only when the gun is cool, already turned to within the gun's tolerance, and the
        // power is not negative; getFirePower returns -1 when it should not fire.
        boolean fire = getGunHeat() == 0 && Math.abs(getGunTurnRemainingRadians()) <= gun.getGunTurnLimit(target)
                && firePower >= 0;
        if (fire) {
            setFire(firePower);
        }
        // Keys are gun name plus enemy name, the same keys checkWaves and GFUtil use for the data
        // sets.
        Map segs = new HashMap();
        for (int i = 0; i < gfGuns.length; i++) {
            segs.put(gfGuns[i].getName() + target.name, gfGuns[i].getSegmentation());
        }
        // A wave is launched on every scan, fired or not; an unfired wave uses the last fire
        // power, so it moves at a real bullet's speed and the statistics still learn.
        waves.add(robotStats.createWave(target, fire ? firePower : robotStats.lastFirePower, !fire, segs));
        // The bullet leaves on the next tick, so aim at the bearing for that tick.
        setTurnGunRightRadians(Util.normalizeRelativeAngle(gun.target(firePower, target)[1] - getGunHeadingRadians()));
    }

    /**
     * Records the guess factor of each wave that has reached its enemy, and drops the wave.
     */
    static void checkWaves() {
        for (Iterator iter = waves.iterator(); iter.hasNext();) {
            Wave wave = (Wave) iter.next();
            for (Iterator enemies = radar.values().iterator(); enemies.hasNext();) {
                RobotData enemy = (RobotData) enemies.next();
                // Skips enemies this wave holds no indexes for, and enemies it hasn't reached: a
                // wave is made with time one tick before its launch, so a power 2 wave (speed 14)
                // launched at tick 1 covers 238 units by tick 17 and 252 by tick 18.
                if (!wave.gfIndexes.containsKey(gfGuns[0].getName() + enemy.name)
                        || (time - wave.time) * Util.getBulletSpeed(wave.firePower) < wave.origin.distance(enemy.getLoc())) {
                    continue;
                }
                double angle = Util.normalizeRelativeAngle(Util.absbearing(wave.origin, enemy.getLoc()) - wave.startBearing);
                // Divides the angle off the start bearing by the maximum escape angle and flips it
                // by the circling direction, so the same side of the target's motion always gets
                // the same sign; the result is clamped to [-1, 1].
                double guessFactor = Math.max(-1, Math.min(1, angle / Util.maxEscapeAngle(wave.firePower) * wave.firedAtCircleDir));
                // Maps [-1, 1] onto 27 bins: guess factor 7/13 gives (20/13) / 2 × 27 ≈ 20.8, so
                // bin 20.
                int bin = Util.getIntervalIndex(guessFactor, -1, 1, BINS);
                for (int i = 0; i < gfGuns.length; i++) {
                    String dataSet = gfGuns[i].getName() + enemy.name;
                    if (wave.gfIndexes.containsKey(dataSet)) {
                        // Records the bin in each gun's data set, in the segment this wave held
                        // for that gun.
                        GFUtil.registerVisit(dataSet, (int[]) wave.gfIndexes.get(dataSet), gfGuns[i].getSegmentationSizes(), BINS, bin);
                    }
                }
                // The wave counts for the first enemy it reaches only; the break is needed because
                // the wave is already removed.
                iter.remove();
                break;
            }
        }
    }

    /**
     * Hits are counted against the enemy named in the event, and only when that enemy has been
     * scanned.
     */
    public void onBulletHit(BulletHitEvent e) {
        RobotData enemy = (RobotData) radar.get(e.getName());
        if (enemy != null) {
            enemy.roundBulletHits++;
        }
    }

    public void onBulletMissed(BulletMissedEvent e) {
        if (target != null) {
            target.roundBulletMisses++;
        }
    }
}
