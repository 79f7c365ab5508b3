/*
 * Binds a video row's views to the fields of RecyclerItemViewHolder and clears them again. The
 * constructor looks each view up by id in source and fails, naming the field, if a view is missing
 * or of the wrong type. unbind nulls the same fields and may be called only once.
 */
package com.wellenix.android.login.gsy.recycleView.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cfly.uav_pro.R;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;

public class RecyclerItemViewHolder_ViewBinding implements Unbinder {
  private RecyclerItemViewHolder target;

  public RecyclerItemViewHolder_ViewBinding(RecyclerItemViewHolder target, View source) {
    this.target = target;

    target.listItemBtn = Utils.findRequiredViewAsType(source, R.id.list_item_btn, "field 'listItemBtn'", ImageView.class);
    target.listItemContainer = Utils.findRequiredViewAsType(source, R.id.list_item_container, "field 'listItemContainer'", FrameLayout.class);
    target.video_info = Utils.findRequiredViewAsType(source, R.id.video_info, "field 'video_info'", TextView.class);
    target.video_delete = Utils.findRequiredViewAsType(source, R.id.video_delete, "field 'video_delete'", IImageButton.class);
    target.video_download = Utils.findRequiredViewAsType(source, R.id.video_download, "field 'video_download'", IImageButton.class);
  }

  @Override
  public void unbind() {
    RecyclerItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind finds target null and throws instead of clearing twice.
    this.target = null;

    target.listItemBtn = null;
    target.listItemContainer = null;
    target.video_info = null;
    target.video_delete = null;
    target.video_download = null;
  }
}
