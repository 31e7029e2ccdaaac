/*
 * Stand-in for another author's movement simulator, which no registry serves. It moves a robot
 * by Robocode's rules: speed changes by 1 a tick toward 8 while distance remains and by 2 toward
 * 0 after, the heading turns by at most the turn rate, and the robot stops at a wall.
 */
package apv;

public class MovSim {

    /** Robocode's top turn rate, 10 degrees a tick. */
    public static final double defaultMaxTurnRate = Math.toRadians(10);
    private static final double WALL_MARGIN = 18;

    /**
     * Returns the robot's state for each of the next steps ticks. The fifth argument is not used.
     */
    public static MovSimStat[] futurePos(int steps, double x, double y, double velocity, double unused,
            double heading, double distance, double angleToTurn, double maxTurnRate, double fieldWidth,
            double fieldHeight) {
        MovSimStat[] result = new MovSimStat[steps];
        double direction = velocity < 0 ? -1 : 1;
        for (int i = 0; i < steps; i++) {
            double turnRate = Math.min(maxTurnRate, Math.toRadians(10 - 0.75 * Math.abs(velocity)));
            double turn = Math.max(-turnRate, Math.min(turnRate, angleToTurn));
            heading += turn;
            angleToTurn -= turn;
            double speed = distance > 0 ? Math.min(8, Math.abs(velocity) + 1) : Math.max(0, Math.abs(velocity) - 2);
            velocity = direction * speed;
            distance -= speed;
            x += Math.sin(heading) * velocity;
            y += Math.cos(heading) * velocity;
            double wallX = Math.max(WALL_MARGIN, Math.min(fieldWidth - WALL_MARGIN, x));
            double wallY = Math.max(WALL_MARGIN, Math.min(fieldHeight - WALL_MARGIN, y));
            if (wallX != x || wallY != y) {
                x = wallX;
                y = wallY;
                velocity = 0;
            }
            result[i] = new MovSimStat(x, y, velocity, heading);
        }
        return result;
    }
}
