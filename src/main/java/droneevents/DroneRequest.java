/*
 * Immutable holder of one int code, stored without checking and returned by getRequest.
 */
package droneevents;

/** A request sent to the drone, by its number (58: report the heading). */
public class DroneRequest {
    private final int request;

    public DroneRequest(int request) {
        this.request = request;
    }

    public int getRequest() {
        return request;
    }
}
