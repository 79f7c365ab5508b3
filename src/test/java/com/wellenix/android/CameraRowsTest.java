/*
 * Drives CflyGalleryActivity against a CameraStandIn that is given a temporary card and a loopback
 * host, once for each camera type, inside one Robolectric process. Every check begins in openTab,
 * which restarts the camera, rewrites the card and the app's camera preferences, and opens a new
 * gallery. Downloads run through the real FileDownloadService, bound in the same process, and
 * waitFor waits for their asynchronous results. After each test the camera stops and the default
 * EventBus is replaced, so subscribers from one gallery never see another gallery's events.
 */
package com.wellenix.android;

import static com.wellenix.android.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cfly.uav_pro.R;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.wellenix.android.login.beans.sochipBeans.DeletePositionEvent;
import com.wellenix.android.login.gsy.video.SampleCoverVideo;
import com.wellenix.android.vjoystick.gallery.CflyGalleryActivity;
import com.wellenix.android.vjoystick.utils.StorageUtils;

import camera.CameraStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Function;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The gallery's SD-card tabs against the camera stand-in on loopback, camera types 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class CameraRowsTest {
    /** Per type: the card's two photos, its first video, and the file that deleting that video removes. */
    private static final String[][] CARD = {
            {"DCIM/100MEDIA/AMBA0001.JPG", "DCIM/100MEDIA/AMBA0002.JPG", "DCIM/100MEDIA/AMBA0003AA.MP4", "DCIM/100MEDIA/AMBA0003AB.CFLY", "DCIM/100MEDIA/AMBA0004AA.MP4"},
            {"DCIM/20260101_120000.jpg", "DCIM/20260102_120000.jpg", "DCIM/20260101_130000.mp4", "DCIM/20260101_130000.mp4", "DCIM/20260101_130000_ths.mp4"}};
    /**
     * Each card is a new subfolder of this rule's folder, and the rule removes it when the test
     * ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final WelleNixApp app = (WelleNixApp) RuntimeEnvironment.getApplication();
    private CameraStandIn camera;
    private File card;
    private CflyGalleryActivity gallery;

    /**
     * Robolectric does not run services on bind, so the app's bind to the download service is
     * answered with the binder of a service built here.
     */
    @Before
    public void bindDownloadService() {
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service, bind).create().get().onBind(bind));
        // in one process the new service takes the downloads' messages: hand them to the app again
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void stopCamera() throws Exception {
        // camera is null before the first openTab, and stays null in a test that never opens a
        // tab.
        if (camera != null) {
            camera.stop();
        }
        // Reuses FlightScreensTest's reset, so the next gallery registers on a new default
        // EventBus.
        new FlightScreensTest().newEventBus();
    }

    /** Starts a camera of this type on a card of its files, points the app at it, opens the tab. */
    private RecyclerView openTab(int type, int tab) throws Exception {
        // The tests call openTab once per type in a loop, so the previous camera and bus are
        // dropped first.
        stopCamera();
        card = folder.newFolder();
        for (String name : CARD[type - 1]) {
            File file = new File(card, name);
            file.getParentFile().mkdirs();
            // Each file holds its own relative name as bytes, so its size equals the name's
            // length: DCIM/100MEDIA/AMBA0003AA.MP4 is 28 bytes, the figure the video row shows.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
        }
        camera = new CameraStandIn(card, type, "127.0.0.1");
        // commit writes synchronously, so the gallery created next already reads this host, type
        // and version.
        app.getSharedPreferences("camera", 0).edit().putString("host", "127.0.0.1").putInt("type", type)
                .putString("version", "V3_2020121101").commit();
        // setupActivity takes the gallery through create, start and resume.
        gallery = Robolectric.setupActivity(CflyGalleryActivity.class);
        return shownList(tab);
    }

    /** Picks the tab and waits for the first rows of its list. */
    private RecyclerView shownList(int tab) throws InterruptedException {
        gallery.findViewById(tab).performClick();
        // Runs the fragment change that the tab click queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Ready once the content fragment's view is a RecyclerView with at least one row laid out;
        // the card listing arrives asynchronously.
        waitFor(() -> gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_content).getView() instanceof RecyclerView
                && ((RecyclerView) gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_content).getView()).getChildCount() > 0);
        return (RecyclerView) gallery.getSupportFragmentManager().findFragmentById(R.id.gallery_content).getView();
    }

    /**
     * Taps the row's download button: the file lands in the phone's folder, shows in its list and
     * goes to the media store. Then taps delete and confirms: the camera's file and the row go.
     */
    private void downloadThenDelete(RecyclerView list, View row, int download, File saved, Function<File, List<String>> phoneList,
                                    String mediaStore, int delete, String tag, File deleted) throws InterruptedException {
        row.findViewById(download).performClick();
        // Waits for both ends of a download: the file appears in the phone folder's listing, and
        // some insert reaches the content resolver.
        waitFor(() -> phoneList.apply(saved.getParentFile()).contains(saved.getAbsolutePath())
                && !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        // Removing the statement leaves the list empty again, so the next download's wait, which
        // only tests for emptiness, sees just its own insert.
        ShadowContentResolver.InsertStatement scan = shadowOf(app.getContentResolver()).getInsertStatements().remove(0);
        assertEquals(mediaStore, scan.getUri().toString());
        // The display name must equal the saved file's name, which MediaScanner.insert sets from
        // the file.
        assertEquals(saved.getName(), scan.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        row.findViewById(delete).performClick();
        // The confirmation is a dialog fragment, found by its tag: deletePhoto or deleteVideo.
        waitFor(() -> gallery.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment confirm = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The two rows drop to one only after the camera's file is gone.
        waitFor(() -> !deleted.exists() && list.getAdapter().getItemCount() == 1);
    }

    /** Type 2: a file whose path has no "/20" is saved under its whole path. */
    private void savedUnderWholePath(String name, int tab, int download, File saved) throws Exception {
        GalleryTest.media(card.getPath(), name, 0);
        // Visits the other SD tab first, so this tab's list is shown anew before its rows are
        // counted.
        shownList(tab == R.id.list_sdcard_photo ? R.id.list_sdcard_video : R.id.list_sdcard_photo);
        RecyclerView list = shownList(tab);
        // Two rows: the one the earlier delete left, plus the new file.
        waitFor(() -> list.getChildCount() == 2);
        // Position 1 is taken as the new file. Only that the file exists under the expected name
        // and that a media-store insert happened are checked.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(download).performClick();
        waitFor(() -> saved.exists() && !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void sdTabsListTheCardAndDropDeletedRows() throws Exception {
        // The same checks run for both camera types, and openTab resets everything between passes.
        for (int type = 1; type <= 2; type++) {
            RecyclerView photos = openTab(type, R.id.list_sdcard_photo);
            assertEquals(2, photos.getAdapter().getItemCount());
            RecyclerView videos = shownList(R.id.list_sdcard_video);
            assertEquals(2, videos.getAdapter().getItemCount());
            // The row is removed synchronously: the count is checked right after the post, with no
            // idling in between.
            EventBus.getDefault().post(new DeletePositionEvent(1));
            assertEquals(1, videos.getAdapter().getItemCount());
        }
    }

    @Test
    public void photoRowShowsDownloadsAndDeletes() throws Exception {
        // Type 1 shows the full camera-side path; type 2 shows only the part from /20 on.
        String[] shown = {"/tmp/SD0/DCIM/100MEDIA/AMBA0001.JPG", "/20260101_120000.jpg"};
        // Type 1 prefixes image_20 to the bare file name. Type 2 prefixes image_ to the part after
        // the slash, with the underscore removed.
        String[] saved = {"image_20AMBA0001.JPG", "image_20260101120000.jpg"};
        for (int type = 1; type <= 2; type++) {
            RecyclerView photos = openTab(type, R.id.list_sdcard_photo);
            RecyclerView.ViewHolder row = photos.findViewHolderForAdapterPosition(0);
            assertEquals(shown[type - 1], ((TextView) row.itemView.findViewById(R.id.photo_info)).getText().toString());
            // The row's preview loads asynchronously; a drawable being set shows that it arrived.
            waitFor(() -> ((ImageView) row.itemView.findViewById(R.id.list_item_photo)).getDrawable() != null);

            // For photos, the card file that gets deleted is the one that was downloaded,
            // CARD[type - 1][0].
            downloadThenDelete(photos, row.itemView, R.id.photo_download, new File(StorageUtils.getStorageRoot(app) + StorageUtils.PHOTO_DIR, saved[type - 1]),
                    StorageUtils::listPhotoFiles, "content://media/external/images/media", R.id.photo_delete, "deletePhoto", new File(card, CARD[type - 1][0]));
        }
        // Worked case: DCIM/PIC_0001.jpg has no /20, so it is saved as image_DCIMPIC0001.jpg, with
        // the slash and underscore dropped.
        savedUnderWholePath("DCIM/PIC_0001.jpg", R.id.list_sdcard_photo, R.id.photo_download,
                new File(StorageUtils.getStorageRoot(app) + StorageUtils.PHOTO_DIR, "image_DCIMPIC0001.jpg"));
    }

    @Test
    public void videoRowPlaysInThePlayerRowDownloadsAndDeletes() throws Exception {
        // The row text is the path after DCIM/ for type 1, or from /20 on for type 2, then _ and
        // the byte size. The sizes 28 and 24 are the lengths of the names openTab wrote.
        String[] shown = {"100MEDIA/AMBA0003AA.MP4_28", "/20260101_130000.mp4_24"};
        // Type 1 plays the card's .CFLY file and type 2 plays its _ths file. Both are fetched from
        // the camera over HTTP, and type 2 uses port 8082.
        String[] played = {"http://127.0.0.1/SD/DCIM/100MEDIA/AMBA0003AB.CFLY", "http://127.0.0.1:8082/DCIM/20260101_130000_ths.mp4"};
        // Type 1 drops the AA suffix, so AMBA0003AA.MP4 is saved as video_20AMBA0003.MP4.
        String[] saved = {"video_20AMBA0003.MP4", "video_20260101130000.mp4"};
        for (int type = 1; type <= 2; type++) {
            RecyclerView videos = openTab(type, R.id.list_sdcard_video);
            RecyclerView.ViewHolder row = videos.findViewHolderForAdapterPosition(0);
            assertEquals(shown[type - 1], ((TextView) row.itemView.findViewById(R.id.video_info)).getText().toString());

            // Tapping play puts a SampleCoverVideo into the row's container; its first child is
            // the VideoView whose URI is checked.
            row.itemView.findViewById(R.id.list_item_btn).performClick();
            FrameLayout container = row.itemView.findViewById(R.id.list_item_container);
            SampleCoverVideo player = (SampleCoverVideo) container.getChildAt(0);
            assertEquals(played[type - 1], shadowOf((VideoView) player.getChildAt(0)).getVideoURIString());

            // For videos, the card file that gets deleted is CARD[type - 1][3]: the .CFLY file for
            // type 1, and the video itself for type 2.
            downloadThenDelete(videos, row.itemView, R.id.video_download, new File(StorageUtils.getStorageRoot(app) + StorageUtils.VIDEO_DIR, saved[type - 1]),
                    StorageUtils::listVideoFiles, "content://media/external/video/media", R.id.video_delete, "deleteVideo", new File(card, CARD[type - 1][3]));
        }
        // Worked case: DCIM/MOV_0001.mp4 is saved as video_DCIMMOV0001.mp4.
        savedUnderWholePath("DCIM/MOV_0001.mp4", R.id.list_sdcard_video, R.id.video_download,
                new File(StorageUtils.getStorageRoot(app) + StorageUtils.VIDEO_DIR, "video_DCIMMOV0001.mp4"));
    }
}
