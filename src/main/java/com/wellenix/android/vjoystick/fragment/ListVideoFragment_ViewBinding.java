/*
 * Connects ListVideoFragment to its layout. The constructor requires a ListView with id list_video
 * under the given root and assigns it, and unbind nulls it, throwing if bindings were already
 * cleared.
 */
package com.wellenix.android.vjoystick.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cfly.uav_pro.R;

public class ListVideoFragment_ViewBinding implements Unbinder {
  private ListVideoFragment target;

  @UiThread
  public ListVideoFragment_ViewBinding(ListVideoFragment target, View source) {
    this.target = target;

    target.listVideo = Utils.findRequiredViewAsType(source, R.id.list_video, "field 'listVideo'", ListView.class);
  }

  @Override
  public void unbind() {
    ListVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listVideo = null;
  }
}
