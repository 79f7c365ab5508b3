/*
 * Call connect first so that onRequest receives requests. It answers with the last turnTo heading,
 * 0 before any turn, and an exit event with isExit true unregisters it.
 */
package drone;

import droneevents.DroneEvent;
import droneevents.DroneRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uievents.DroneAngleEvent;
import uievents.ExitEvent;
import uievents.FenceCloseEvent;

/**
 * Stand-in for the drone and its radio link (the drone is a device). It plays the drone on the
 * event bus: it sets the drone's state and posts what the drone would report, and answers the
 * heading request (58) with the drone's heading.
 */
public class DroneLink {
    private final Drone drone;
    private double heading;

    public DroneLink(Drone drone) {
        this.drone = drone;
    }

    public void connect() {
        EventBus.getDefault().register(this);
    }

    /** The drone reports a new state message (event 53). */
    public void reportState(String stateMessage) {
        drone.getState().setStateMessage(stateMessage);
        EventBus.getDefault().post(new DroneEvent(53));
    }

    /** The drone turns to this heading and reports it. */
    public void turnTo(double heading) {
        this.heading = heading;
        EventBus.getDefault().post(new DroneAngleEvent(heading));
    }

    public void setFenceClosed(boolean closed) {
        EventBus.getDefault().post(new FenceCloseEvent(closed));
    }

    public void setWaypointReady(boolean ready) {
        drone.getState().setWaypointReady(ready);
    }

    @Subscribe
    public void onRequest(DroneRequest request) {
        if (request.getRequest() == 58) {
            EventBus.getDefault().post(new DroneAngleEvent(heading));
        }
    }

    @Subscribe
    public void onExit(ExitEvent exitEvent) {
        if (exitEvent.isExit()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
