/*
 * Connects CflyGalleryActivity to its views. The constructor looks up seven views by id under the
 * given root, casting each to its declared type and failing if one is missing or of another type,
 * and unbind nulls the same seven fields. Calling unbind clears the target first, so a second call
 * throws instead of touching the activity again.
 */
package com.wellenix.android.vjoystick.gallery;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cfly.uav_pro.R;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;

public class CflyGalleryActivity_ViewBinding implements Unbinder {
  private CflyGalleryActivity target;

  @UiThread
  public CflyGalleryActivity_ViewBinding(CflyGalleryActivity target, View source) {
    this.target = target;

    target.title_top = Utils.findRequiredViewAsType(source, R.id.title_top, "field 'title_top'", RelativeLayout.class);
    target.ib_go_back = Utils.findRequiredViewAsType(source, R.id.ib_go_back, "field 'ib_go_back'", IImageButton.class);
    // The ids list_photo and list_video also name the ListViews in the list fragments. Here they
    // must resolve to RadioButtons, so each lookup depends on searching only this activity's root
    // view.
    target.list_photo = Utils.findRequiredViewAsType(source, R.id.list_photo, "field 'list_photo'", RadioButton.class);
    target.list_video = Utils.findRequiredViewAsType(source, R.id.list_video, "field 'list_video'", RadioButton.class);
    target.list_sdcard_photo = Utils.findRequiredViewAsType(source, R.id.list_sdcard_photo, "field 'list_sdcard_photo'", RadioButton.class);
    target.list_sdcard_video = Utils.findRequiredViewAsType(source, R.id.list_sdcard_video, "field 'list_sdcard_video'", RadioButton.class);
    target.title_rg = Utils.findRequiredViewAsType(source, R.id.title_rg, "field 'title_rg'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    CflyGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_top = null;
    target.ib_go_back = null;
    target.list_photo = null;
    target.list_video = null;
    target.list_sdcard_photo = null;
    target.list_sdcard_video = null;
    target.title_rg = null;
  }
}
