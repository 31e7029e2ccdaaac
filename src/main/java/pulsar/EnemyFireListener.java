package pulsar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pulsar.util.RobotData;

/**
 * Keeps the waves of the bullets that enemies are believed to have fired at our robot.
 */
public class EnemyFireListener {

    /** The enemy waves of this round; the robot clears them at each round's start. */
    public List waves = new ArrayList();

    /**
     * Called when an enemy's energy drop looks like a shot of firePower.
     */
    public void addWave(RobotData enemy, double firePower) {
        waves.add(enemy.createWave(PulsarMax.robotStats, firePower, false, new HashMap()));
    }
}
