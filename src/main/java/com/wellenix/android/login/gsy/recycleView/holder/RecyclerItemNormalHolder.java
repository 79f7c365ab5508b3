/*
 * A holder whose player field ButterKnife fills from the video_item_player view in the
 * constructor; getGsyVideoPlayer returns it for the list's shared video helper.
 */
package com.wellenix.android.login.gsy.recycleView.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cfly.uav_pro.R;
import com.wellenix.android.login.gsy.video.SampleCoverVideo;

/** The player row: the SampleCoverVideo that the video rows play in. */
public class RecyclerItemNormalHolder extends RecyclerItemBaseHolder {
    @BindView(R.id.video_item_player)
    SampleCoverVideo gsyVideoPlayer;

    public RecyclerItemNormalHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public SampleCoverVideo getGsyVideoPlayer() {
        return gsyVideoPlayer;
    }
}
