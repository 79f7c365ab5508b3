/*
 * A frame holding one full-size VideoView; starting and pausing go straight to it.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Small replacement for GSYVideoPlayer's player view (the library is not served): a frame that
 * hands playback to Android's own VideoView.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Plays the video at url from its start. */
    public void startPlayLogic(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onVideoPause() {
        videoView.pause();
    }
}
