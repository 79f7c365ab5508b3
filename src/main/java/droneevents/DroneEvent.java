/*
 * Immutable holder of one int; the constructor takes any value without checking it, and getEvent
 * returns it.
 */
package droneevents;

/** An event reported by the drone, by its number (53: the drone's state message changed). */
public class DroneEvent {
    private final int event;

    public DroneEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
