/*
 * Connects ListPhotoFragment to its layout. The constructor finds the list_photo view under the
 * given root and stores it as a ListView, failing if it is absent or of another type, and unbind
 * clears that field once.
 */
package com.wellenix.android.vjoystick.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cfly.uav_pro.R;

public class ListPhotoFragment_ViewBinding implements Unbinder {
  private ListPhotoFragment target;

  @UiThread
  public ListPhotoFragment_ViewBinding(ListPhotoFragment target, View source) {
    this.target = target;

    target.listPhoto = Utils.findRequiredViewAsType(source, R.id.list_photo, "field 'listPhoto'", ListView.class);
  }

  @Override
  public void unbind() {
    ListPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPhoto = null;
  }
}
