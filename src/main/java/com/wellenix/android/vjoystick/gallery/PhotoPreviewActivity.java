/*
 * Pages through the photos in the app's photo folder, sorted by name in reverse, starting at the
 * path passed in EXTRA_PATH. Pages are plain ImageViews decoded at half size. The page being shown
 * drives every action: the info, share and delete buttons all work on shownPhoto, and the n/total
 * label is refreshed on each page change and each delete. photos must be loaded before the adapter
 * is set, because the adapter reads it for its count.
 */
package com.wellenix.android.vjoystick.gallery;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.cfly.uav_pro.R;
import com.wellenix.android.dialogs.ConfirmDialog;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;
import com.wellenix.android.vjoystick.utils.StorageUtils;
import com.wellenix.android.widgets.HackyViewPager;

import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Pages through the phone's photos from the one tapped; shows, shares or deletes each. */
public class PhotoPreviewActivity extends AppCompatActivity {
    /**
     * Intent key for the path of the photo to open first; it must equal a listed path exactly to
     * be found.
     */
    public static final String EXTRA_PATH = "path";
    HackyViewPager viewPager;
    IImageButton ivGoBack;
    TextView photoId;
    IImageButton photoInfo;
    IImageButton photoShare;
    IImageButton photoDelete;
    private List<String> photos;
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(PhotoPreviewActivity.this);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and height; for example, 4000×3000 becomes 2000×1500, a
            // quarter of the memory.
            options.inSampleSize = 2;
            page.setImageBitmap(BitmapFactory.decodeFile(photos.get(position), options));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so the page of a
            // deleted photo is dropped instead of kept at its old position.
            return POSITION_NONE;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview_activity);
        ButterKnife.bind(this);
        photos = StorageUtils.listPhotoFiles(new File(StorageUtils.getStorageRoot(this) + StorageUtils.PHOTO_DIR));
        // the photo list's order: names descending, case ignored
        Collections.sort(photos, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhotoId();
            }
        });
        // An unknown or missing path gives indexOf -1, so the first photo is shown; false jumps
        // there without a scroll animation.
        viewPager.setCurrentItem(Math.max(0, photos.indexOf(getIntent().getStringExtra(EXTRA_PATH))), false);
        // Sets the label for the starting photo, including when it is the first one, where no page
        // change occurs.
        showPhotoId();
        ivGoBack.setOnClickListener(v -> finish());
        // Shows the name, formatted size and last-modified date and time of the photo on screen.
        photoInfo.setOnClickListener(v -> {
            File photo = shownPhoto();
            new AlertDialog.Builder(this).setTitle(photo.getName())
                    .setMessage(getString(R.string.photo_details, Formatter.formatFileSize(this, photo.length()),
                            DateFormat.getDateTimeInstance().format(new Date(photo.lastModified()))))
                    .setPositiveButton(android.R.string.ok, null).show();
        });
        photoShare.setOnClickListener(v -> {
            // The authority is the package name plus ".fileprovider" and must match a provider the
            // app declares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shownPhoto());
            // The read grant lets the chosen app open the content URI for this one share.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        });
        photoDelete.setOnClickListener(v -> ConfirmDialog.newInstance(getString(R.string.delete),
                getString(R.string.confirm_to_delete), () -> {
                    // The list changes only if the file was really deleted; if the delete fails,
                    // nothing changes.
                    if (shownPhoto().delete()) {
                        // The current item is still the deleted photo's position, so that same
                        // index is removed from the list.
                        photos.remove(viewPager.getCurrentItem());
                        pagerAdapter.notifyDataSetChanged();
                        // With no photos left there is nothing to page through, so the screen
                        // closes.
                        if (photos.isEmpty()) {
                            finish();
                        } else {
                            showPhotoId();
                        }
                    }
                }).show(getSupportFragmentManager(), "deletePhoto"));
    }

    /**
     * Only valid while photos is not empty, since the current item indexes into it.
     */
    private File shownPhoto() {
        return new File(photos.get(viewPager.getCurrentItem()));
    }

    /** "n/total": which photo is shown. */
    private void showPhotoId() {
        // With an empty list, for example an empty folder, the label is left as it is.
        if (!photos.isEmpty()) {
            // The current item is 0-based; for example, the third of ten pages passes 3 and 10 to
            // photo_id.
            photoId.setText(getString(R.string.photo_id, viewPager.getCurrentItem() + 1, photos.size()));
        }
    }
}
