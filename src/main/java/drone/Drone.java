/*
 * Owns one DroneState, made along with it; getState always returns that same instance.
 */
package drone;

/** The drone as the app sees it. */
public class Drone {
    private final DroneState state = new DroneState();

    public DroneState getState() {
        return state;
    }
}
