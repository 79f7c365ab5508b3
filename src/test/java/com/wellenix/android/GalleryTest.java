/*
 * Robolectric tests of the gallery: each test writes small files under the app's storage root,
 * starts the gallery or preview activity, then checks the lists, pager, dialogs and started
 * intents. media sets each file's date, and loadedList waits through waitFor until the content
 * fragment's ListView has an adapter. After clicks that commit fragments, the tests idle the main
 * looper before looking fragments up.
 */
package com.wellenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cfly.uav_pro.R;
import com.wellenix.android.dialogs.ConfirmDialog;
import com.wellenix.android.login.gsy.recycleView.SdCardListFragment;
import com.wellenix.android.vjoystick.fragment.ListVideoFragment;
import com.wellenix.android.vjoystick.gallery.CflyGalleryActivity;
import com.wellenix.android.vjoystick.gallery.PhotoPreviewActivity;
import com.wellenix.android.vjoystick.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * One day is 86,400,000 ms, so day 1 files are dated exactly this much after day 0 files.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The cast throws ClassCastException if Robolectric's application here is any class other than
     * WelleNixApp.
     */
    private final WelleNixApp app = (WelleNixApp) RuntimeEnvironment.getApplication();
    /**
     * Expected paths are built as root + PHOTO_DIR + name and compared with getAbsolutePath, so
     * this concatenation must give the absolute form.
     */
    private final String root = StorageUtils.getStorageRoot(app);

    /** A small real JPEG (or a few bytes for a video) made on the given day. */
    static File media(String dir, String name, long day) throws IOException, InterruptedException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // endsWith is case-sensitive, so v2.MP4 and notes.txt get JPEG bytes; the video test
            // checks only their names.
            if (name.endsWith(".mp4")) {
                out.write(new byte[64]);
            } else {
                // The bytes are JPEG whatever the extension, so c.png also holds JPEG data.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // A fixed base plus whole days, so files of the same day share one timestamp while day 0
        // and day 1 differ.
        file.setLastModified(1767225600000L + day * DAY);
        return file;
    }

    /** Runs the main looper until the condition holds, while other threads work (5 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the paused looper 20 ms and then sleeps 20 ms of real time; 250
        // rounds cap the wait near 5 s.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A timeout fails here rather than handing unloaded data to the caller.
        assertTrue(condition.getAsBoolean());
    }

    static ListAdapter loadedList(FragmentActivity activity) throws InterruptedException {
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.gallery_content);
        // A null adapter means the list is still loading.
        waitFor(() -> ((ListView) list.getView()).getAdapter() != null);
        return ((ListView) list.getView()).getAdapter();
    }

    @Test
    public void photoListGroupsByDayNewestNameFirstAndOpensPreview() throws IOException, InterruptedException {
        media(root + StorageUtils.PHOTO_DIR, "a.jpg", 0);
        media(root + StorageUtils.PHOTO_DIR, "B.JPG", 1);
        String c = media(root + StorageUtils.PHOTO_DIR, "c.png", 0).getAbsolutePath();
        CflyGalleryActivity gallery = Robolectric.setupActivity(CflyGalleryActivity.class);
        ListAdapter groups = loadedList(gallery);

        assertEquals(2, groups.getCount());
        // Groups are Lists of paths: the earlier day comes first, and names run downward within a
        // day, so c comes before a.
        assertEquals(Arrays.asList(c, root + StorageUtils.PHOTO_DIR + "a.jpg"), groups.getItem(0));
        assertEquals(Arrays.asList(root + StorageUtils.PHOTO_DIR + "B.JPG"), groups.getItem(1));
        View row = groups.getView(0, null, new ListView(gallery));
        ((ViewGroup) row.findViewById(R.id.media_items)).getChildAt(0).performClick();
        // Clicking c.png must start the preview with its path.
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(c, preview.getStringExtra(PhotoPreviewActivity.EXTRA_PATH));
    }

    @Test
    public void videoListShowsVideosByNameAndEmptyFolderShowsNone() throws IOException, InterruptedException {
        media(root + StorageUtils.VIDEO_DIR, "v1.mp4", 0);
        media(root + StorageUtils.VIDEO_DIR, "v2.MP4", 0);
        media(root + StorageUtils.VIDEO_DIR, "notes.txt", 0);
        CflyGalleryActivity gallery = Robolectric.setupActivity(CflyGalleryActivity.class);
        // This test writes no photos, so the photo list the gallery opens with is empty.
        assertEquals(0, loadedList(gallery).getCount());

        gallery.findViewById(R.id.list_video).performClick();
        // Runs the tab's fragment transaction; without it, loadedList would find the old photo
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter groups = loadedList(gallery);
        assertEquals(1, groups.getCount());
        ViewGroup items = groups.getView(0, null, new ListView(gallery)).findViewById(R.id.media_items);
        // Video items are TextViews holding the file names, sorted downward: v2.MP4 before v1.mp4.
        assertEquals("v2.MP4", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("v1.mp4", ((TextView) items.getChildAt(1)).getText().toString());
    }

    @Test
    public void galleryTabsPickTheListAndBackCloses() {
        // commit writes before returning, unlike apply, so the host is stored before the activity
        // starts.
        app.getSharedPreferences("camera", 0).edit().putString("host", "127.0.0.1").commit();
        CflyGalleryActivity gallery = Robolectric.setupActivity(CflyGalleryActivity.class);
        gallery.findViewById(R.id.list_video).performClick();
        // Tab clicks swap fragments through a transaction that runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_content) instanceof ListVideoFragment);
        gallery.findViewById(R.id.list_sdcard_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_content) instanceof SdCardListFragment);

        gallery.findViewById(R.id.ib_go_back).performClick();
        // finish sets this flag at once, so no idling is needed.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void previewPagesSharesShowsInfoAndDeletes() throws IOException, InterruptedException {
        File a = media(root + StorageUtils.PHOTO_DIR, "a.jpg", 0);
        String b = media(root + StorageUtils.PHOTO_DIR, "b.jpg", 0).getAbsolutePath();
        media(root + StorageUtils.PHOTO_DIR, "c.jpg", 0);
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(app, PhotoPreviewActivity.class).putExtra(PhotoPreviewActivity.EXTRA_PATH, b)).setup().get();
        TextView photoId = preview.findViewById(R.id.photo_id);
        // The label is position + 1 over the count; the pager order is c, b, a, so b shows 2/3.
        assertEquals("2/3", photoId.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Position 2 is a.jpg, which the info dialog and the share below act on.
        assertEquals("3/3", photoId.getText().toString());

        preview.findViewById(R.id.photo_info).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("a.jpg", title.getText().toString());
        preview.findViewById(R.id.photo_share).performClick();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.jpg"));

        preview.findViewById(R.id.photo_delete).performClick();
        // The ConfirmDialog is added by a transaction, so findFragmentByTag returns null before
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) preview.getSupportFragmentManager().findFragmentByTag("deletePhoto");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        // Two files remain and the pager sits on the last of them, so the label reads 2/2.
        assertEquals("2/2", photoId.getText().toString());
    }
}
