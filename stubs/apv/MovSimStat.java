/*
 * Stand-in for another author's movement simulator, which no registry serves: one tick of a
 * simulated robot's movement.
 */
package apv;

public class MovSimStat {

    public double x;
    public double y;
    public double velocity;
    public double heading;

    public MovSimStat(double x, double y, double velocity, double heading) {
        this.x = x;
        this.y = y;
        this.velocity = velocity;
        this.heading = heading;
    }
}
