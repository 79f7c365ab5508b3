/*
 * Immutable carrier of one heading set at construction; no range is enforced, so 370 stays 370.
 */
package uievents;

/** The drone's heading, in degrees. */
public class DroneAngleEvent {
    private final double angle;

    public DroneAngleEvent(double angle) {
        this.angle = angle;
    }

    public double getAngle() {
        return angle;
    }
}
