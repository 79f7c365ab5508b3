/*
 * A gallery screen whose radio group picks one of four lists, shown in the gallery_content
 * container. Each check change replaces the current list fragment with a new one. The first list
 * is shown only on a fresh start, because after re-creation the fragment manager restores the list
 * that was showing.
 */
package com.wellenix.android.vjoystick.gallery;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.cfly.uav_pro.R;
import com.wellenix.android.login.gsy.recycleView.SdCardListFragment;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;
import com.wellenix.android.vjoystick.fragment.ListPhotoFragment;
import com.wellenix.android.vjoystick.fragment.ListVideoFragment;

/** The gallery: the phone's photos and videos, and the camera's SD-card photos and videos. */
public class CflyGalleryActivity extends AppCompatActivity {
    RelativeLayout title_top;
    IImageButton ib_go_back;
    RadioButton list_photo;
    RadioButton list_video;
    RadioButton list_sdcard_photo;
    RadioButton list_sdcard_video;
    RadioGroup title_rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cfly_gallery_activity);
        // Must come after setContentView, since the views are looked up in the inflated layout.
        ButterKnife.bind(this);
        ib_go_back.setOnClickListener(v -> finish());
        title_rg.setOnCheckedChangeListener((group, checkedId) -> show(checkedId));
        if (savedInstanceState == null) {
            // The layout's checked button picks the first list; if none is checked, the -1 that
            // comes back falls to the default, the phone's photos.
            show(title_rg.getCheckedRadioButtonId());
        }
    }

    /** Shows the list that the radio button checkedId names. */
    private void show(int checkedId) {
        Fragment list;
        switch (checkedId) {
            case R.id.list_video:
                list = new ListVideoFragment();
                break;
            case R.id.list_sdcard_photo:
                list = SdCardListFragment.newInstance(false);
                break;
            case R.id.list_sdcard_video:
                list = SdCardListFragment.newInstance(true);
                break;
            // Any other id, including -1, shows the phone's photos.
            default:
                list = new ListPhotoFragment();
                break;
        }
        // replace removes the list shown before, so lists never pile up in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.gallery_content, list).commit();
    }
}
