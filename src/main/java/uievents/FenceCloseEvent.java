/*
 * Immutable carrier of one flag, true when closed, fixed at construction.
 */
package uievents;

/** The drone's geofence was opened or closed. */
public class FenceCloseEvent {
    private final boolean closed;

    public FenceCloseEvent(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }
}
