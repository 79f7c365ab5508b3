/*
 * One player view moves between rows. addVideoPlayer records each row container's position and
 * shows the player or the cover, and setPlayPositionAndTag picks the row. startPlay then moves the
 * player into every container recorded at that position before playing the builder's URL.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Small replacement for GSYVideoPlayer's list helper (the library is not served): one player
 * that plays inline in the list row chosen by setPlayPositionAndTag, in place of that row's
 * cover and play button.
 */
public class GSYVideoHelper {
    private final StandardGSYVideoPlayer player;
    private final GSYVideoHelperBuilder builder;
    private final Map<ViewGroup, Integer> rowPositions = new HashMap<>();
    private int playPosition = -1;
    private String playTag;

    public GSYVideoHelper(StandardGSYVideoPlayer player, GSYVideoHelperBuilder builder) {
        this.player = player;
        this.builder = builder;
    }

    /** Shows in container the player if this row plays, else its cover and its play button. */
    public void addVideoPlayer(int position, View cover, String tag, ViewGroup container, View playButton) {
        rowPositions.put(container, position);
        boolean playing = position == playPosition && tag.equals(playTag);
        if (!playing && player.getParent() == container) {
            player.onVideoPause();
        }
        container.removeAllViews();
        if (playing) {
            attach(container);
        } else if (cover.getParent() == null) {
            container.addView(cover);
        }
        playButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
    }

    public void setPlayPositionAndTag(int position, String tag) {
        playPosition = position;
        playTag = tag;
    }

    /** Plays the builder's URL in the row at the play position. */
    public void startPlay() {
        for (Map.Entry<ViewGroup, Integer> row : rowPositions.entrySet()) {
            if (row.getValue() == playPosition) {
                row.getKey().removeAllViews();
                attach(row.getKey());
            }
        }
        player.startPlayLogic(builder.url);
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return player;
    }

    private void attach(ViewGroup container) {
        if (player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        container.addView(player);
    }

    /** The options of the next play; this player shows no title, so only the URL is kept. */
    public static class GSYVideoHelperBuilder {
        private String url;

        public GSYVideoHelperBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public GSYVideoHelperBuilder setVideoTitle(String videoTitle) {
            return this;
        }
    }
}
