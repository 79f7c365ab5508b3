package uievents;

/** Asks the flight screen to swap the control and waypoint views. */
public class WaypointSwitchEvent {
}
