/*
 * An unchanging EventBus message that carries the row position of a deleted camera file.
 */
package com.wellenix.android.login.beans.sochipBeans;

/** The camera file at this row position was deleted. */
public class DeletePositionEvent {
    private final int position;

    public DeletePositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
