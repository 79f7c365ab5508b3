/*
 * Adds nothing to the library's standard player; the two-argument constructor lets layouts inflate
 * it from XML.
 */
package com.wellenix.android.login.gsy.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** The player that plays a camera video inline in its list row. */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
