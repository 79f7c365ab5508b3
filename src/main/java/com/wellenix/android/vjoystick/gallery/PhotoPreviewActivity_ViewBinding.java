/*
 * Connects PhotoPreviewActivity to its six views. A HackyViewPager, a TextView and four
 * IImageButtons are found by id under the given root, and each must exist with that type. unbind
 * drops the target reference before nulling the fields, so the activity is released once and a
 * repeated call throws IllegalStateException.
 */
package com.wellenix.android.vjoystick.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cfly.uav_pro.R;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;
import com.wellenix.android.widgets.HackyViewPager;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  private PhotoPreviewActivity target;

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent, so a layout missing any of these views fails at
    // binding time, not later on first use.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    target.ivGoBack = Utils.findRequiredViewAsType(source, R.id.iv_go_back, "field 'ivGoBack'", IImageButton.class);
    target.photoId = Utils.findRequiredViewAsType(source, R.id.photo_id, "field 'photoId'", TextView.class);
    target.photoInfo = Utils.findRequiredViewAsType(source, R.id.photo_info, "field 'photoInfo'", IImageButton.class);
    target.photoShare = Utils.findRequiredViewAsType(source, R.id.photo_share, "field 'photoShare'", IImageButton.class);
    target.photoDelete = Utils.findRequiredViewAsType(source, R.id.photo_delete, "field 'photoDelete'", IImageButton.class);
  }

  @Override
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ivGoBack = null;
    target.photoId = null;
    target.photoInfo = null;
    target.photoShare = null;
    target.photoDelete = null;
  }
}
