package pulsar;

/**
 * A strategy of the robot, such as a targeting. Only the real strategy is used for the robot's
 * actions; the others run virtually.
 */
public interface Strategy {

    public String getName();

    public boolean isRealStrategy();

    public void setIsRealStrategy(boolean b);
}
