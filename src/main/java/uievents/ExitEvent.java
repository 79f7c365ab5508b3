/*
 * Immutable carrier of one flag; FlightScreensTest expects it to be true when back exits.
 */
package uievents;

/** Posted when the user leaves the app. */
public class ExitEvent {
    private final boolean exit;

    public ExitEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
