/*
 * Keeps RecyclerView's default fades for added and removed rows but turns off the animation played
 * when a row changes.
 */
package animators;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** Fades the flight screen's messages in and out; a changed message is redrawn in place. */
public class MessageItemAnimator extends DefaultItemAnimator {
    public MessageItemAnimator(RecyclerView recyclerView) {
        setSupportsChangeAnimations(false);
    }
}
