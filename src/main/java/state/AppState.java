/*
 * Creates one Drone when it is built and always hands back that same one.
 */
package state;

import drone.Drone;

/** What the app knows while it runs: the drone it flies. */
public class AppState {
    private final Drone drone = new Drone();

    public Drone getDrone() {
        return drone;
    }
}
