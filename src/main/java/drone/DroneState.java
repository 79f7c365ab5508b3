/*
 * A plain mutable holder with no checks. The message starts empty instead of null and the flag
 * starts false, and each setter overwrites the previous value.
 */
package drone;

/** The drone's last reported state: its status text and whether a waypoint mission is loaded. */
public class DroneState {
    private String stateMessage = "";
    private boolean waypointReady;

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public boolean isWaypointReady() {
        return waypointReady;
    }

    public void setWaypointReady(boolean waypointReady) {
        this.waypointReady = waypointReady;
    }
}
