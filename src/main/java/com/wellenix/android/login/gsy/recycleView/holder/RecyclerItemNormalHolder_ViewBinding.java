/*
 * Binds the row's video player view onto a RecyclerItemNormalHolder: the constructor finds the
 * required player view in the row and stores it in the holder's field, and unbind clears that
 * field again.
 */
package com.wellenix.android.login.gsy.recycleView.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cfly.uav_pro.R;
import com.wellenix.android.login.gsy.video.SampleCoverVideo;

public class RecyclerItemNormalHolder_ViewBinding implements Unbinder {
  private RecyclerItemNormalHolder target;

  public RecyclerItemNormalHolder_ViewBinding(RecyclerItemNormalHolder target, View source) {
    this.target = target;

    target.gsyVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_item_player, "field 'gsyVideoPlayer'", SampleCoverVideo.class);
  }

  @Override
  public void unbind() {
    RecyclerItemNormalHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gsyVideoPlayer = null;
  }
}
