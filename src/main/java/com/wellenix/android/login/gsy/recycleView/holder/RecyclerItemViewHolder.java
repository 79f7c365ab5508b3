/*
 * Binds one row of a recycler list of camera recordings. It shows a name-and-size label and wires
 * three buttons: one plays the clip inline through a shared GSYVideoHelper, one downloads it over
 * HTTP from the camera host into the local camera folder, and one deletes it on the camera after a
 * confirm dialog. The camera type from the app's camera info, 1 or 2, picks the URL form, the port
 * and the delete route. setVideoHelper must run before onBind, because onBind and the play and
 * download handlers use the helper and its builder without null checks.
 */
package com.wellenix.android.login.gsy.recycleView.holder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cfly.uav_pro.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.wellenix.android.WelleNixApp;
import com.wellenix.android.camera.SochipClient;
import com.wellenix.android.dialogs.ConfirmDialog;
import com.wellenix.android.login.beans.sochipBeans.DeletePositionEvent;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;

import model.PhotoModel;

import java.io.File;
import java.util.Locale;

import media.MediaScanner;
import org.greenrobot.eventbus.EventBus;
import storage.StorageDirs;

/**
 * Besides the ButterKnife-bound views, the holder keeps per-row dialogs that outlive a single
 * click, so later clicks reuse or replace them.
 */
@SuppressLint("NonConstantResourceId")
public class RecyclerItemViewHolder extends RecyclerItemBaseHolder {

    /**
     * The same value is the play tag given to the video helper, so addVideoPlayer and
     * setPlayPositionAndTag must both use it for rows to match.
     */
    public static final String TAG = "RecyclerView2List";


    @BindView(R.id.list_item_btn)
    ImageView listItemBtn;

    @BindView(R.id.list_item_container)
    FrameLayout listItemContainer;

    @BindView(R.id.video_info)
    TextView video_info;

    @BindView(R.id.video_delete)
    IImageButton video_delete;

    @BindView(R.id.video_download)
    IImageButton video_download;

    /**
     * Created on the first delete click and then reused; its listener is set again before each
     * show so it acts on the current row.
     */
    private ConfirmDialog deleteDlg;

    protected Context context;

    /**
     * Cover view handed to the video helper; it is made once in the constructor and reused on
     * every bind.
     */
    ImageView imageView;

    String cameraVersion;

    /**
     * Created in the download's connected callback; progress, completed and error read it and
     * check for null.
     */
    private ProgressDialog downloadDlg;

    private GSYVideoHelper smallVideoHelper;

    /**
     * Each play click sets this builder's URL just before startPlay.
     */
    private GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder;


    public RecyclerItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        // Fills the @BindView fields, which every handler in onBind relies on.
        ButterKnife.bind(this, itemView);

        imageView = new ImageView(context);

    }

    /**
     * Each call replaces all three click handlers, so they capture this bind's position and
     * videoModel.
     */
    public void onBind(final int position, final PhotoModel videoModel, WelleNixApp welleNixApp) {

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (welleNixApp.getCameraInfo().getCameraType() == 1) {

            try {
                // Type 1 drops the first 14 characters of the path and appends "_" and the size; a
                // shorter path throws, which is only logged, so the label keeps its earlier text.
                video_info.setText(String.format(Locale.US,"%s_%s", videoModel.getPath().substring(14, videoModel.getPath().length()), videoModel.getSize()));
            } catch (StringIndexOutOfBoundsException e) {
                Log.e("CmdChannel", "onBind:---- " + e.getMessage() + "---" + videoModel.getPath());
            }
        } else if (welleNixApp.getCameraInfo().getCameraType() == 2) {
            // Type 2 keeps everything from the last '/' on, slash included: "/a/b.mp4" with size
            // 10 gives "/b.mp4_10".
            video_info.setText(String.format(Locale.US,"%s_%s", videoModel.getPath().substring(videoModel.getPath().lastIndexOf("/"), videoModel.getPath().length()), videoModel.getSize()));
        }

        // Registers this row's cover and play button under position and TAG, so the helper can
        // attach its player here when this row is chosen.
        smallVideoHelper.addVideoPlayer(position, imageView, TAG, listItemContainer, listItemBtn);
        video_download.setOnClickListener(v -> {
            if (welleNixApp.getCameraInfo().getCameraType() == 1) {
                // Type 1 pauses any inline playback before downloading; type 2 adds the
                // SochipClient port to the host.
                smallVideoHelper.getGsyVideoPlayer().onVideoPause();
                Log.i("CmdChannel", "onClick: ---download-url---" + videoModel.getPath());
                fileDownload("http://" + welleNixApp.getCameraInfo().getHost(), videoModel);
            } else if (welleNixApp.getCameraInfo().getCameraType() == 2) {
                fileDownload("http://" + welleNixApp.getCameraInfo().getHost() + ":" + SochipClient.PORT, videoModel);
            }
            // After a download click, the delete button stays unclickable for 500 ms.
            video_delete.setClickable(false);
            video_delete.postDelayed(() -> {
                video_delete.setClickable(true);
            }, 500);
        });

        video_delete.setOnClickListener(v -> {
            if (deleteDlg == null) {
                deleteDlg = ConfirmDialog.newInstance(context.getString(R.string.delete), context.getString(R.string.confirm_to_delete), null);
            }
            // The isAdded check keeps the same dialog fragment from being shown twice on quick
            // taps.
            if (!deleteDlg.isAdded()) {
                deleteDlg.setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onYes() {
                        SystemClock.sleep(500);
                        if (welleNixApp.getCameraInfo().getCameraType() == 1) {
                            smallVideoHelper.getGsyVideoPlayer().onVideoPause();
                            Log.i("CmdChannel", "onClick: ---delete-url---" + videoModel.getPath());
                            // Type 1 deletes through the Amba channel with the row position; when
                            // there is no channel, nothing is sent.
                            if (welleNixApp.getAmbaChannel() != null) {
                                // firmware builds from 2020121101 on name the remote file differently
                                if (Integer.parseInt(welleNixApp.getCameraInfo().getVersion().substring(welleNixApp.getCameraInfo().getVersion().lastIndexOf("_") + 1)) >= 2020121101) {
                                    // Targets the AB file of the listed name: "X_AA.MP4" becomes
                                    // "X_AB.CFLY" on newer firmware and "X_AB.MP4" on older. The
                                    // version tail after the last '_' must parse as an int, or
                                    // NumberFormatException is thrown.
                                    welleNixApp.getAmbaChannel().deleteFile(videoModel.getPath().replace("AA.MP4", "AB.CFLY"), position);
                                } else {
                                    welleNixApp.getAmbaChannel().deleteFile(videoModel.getPath().replace("AA", "AB"), position);
                                }
                            }
                        } else if (welleNixApp.getCameraInfo().getCameraType() == 2) {
                            // Subscribers hear of the removal before the delete command is sent,
                            // and they hear of it even when there is no client.
                            EventBus.getDefault().post(new DeletePositionEvent(position));
                            if (welleNixApp.getSochipClient() != null) {
                                welleNixApp.getSochipClient().setCmdAndStr("http://" + welleNixApp.getCameraInfo().getHost() + ":" + SochipClient.PORT + "/", 1, 4003, videoModel.getPath());
                            }
                        }
                    }

                    @Override
                    public void onNo() {

                    }
                });
                deleteDlg.show(((AppCompatActivity) context).getSupportFragmentManager(), "deleteVideo");
            }

            // After a delete click, the download button stays unclickable for 500 ms.
            video_download.setClickable(false);
            video_download.postDelayed(() -> {
                video_download.setClickable(true);
            }, 500);
        });

        listItemBtn.setOnClickListener(v -> {
            // Marks this row as the one playing, then refreshes the list so rows rebind against
            // the new play position.
            smallVideoHelper.setPlayPositionAndTag(position, TAG);
            getRecyclerBaseAdapter().notifyDataSetChanged();

            String playUrl;
            if (welleNixApp.getCameraInfo().getCameraType() == 1) {
                if (Integer.parseInt(welleNixApp.getCameraInfo().getVersion().substring(welleNixApp.getCameraInfo().getVersion().lastIndexOf("_") + 1)) >= 2020121101) {
                    playUrl = ("http://" + welleNixApp.getCameraInfo().getHost() + videoModel.getPath().replace("AA.MP4", "AB.CFLY")).replace("/tmp/SD0/", "/SD/");
                } else {
                    playUrl = ("http://" + welleNixApp.getCameraInfo().getHost() + videoModel.getPath().replace("AA", "AB")).replace("/tmp/SD0/", "/SD/");
                }
            } else if (welleNixApp.getCameraInfo().getCameraType() == 2) {
                // Type 2 streams the "_ths.mp4" file: "/v/a.mp4" becomes "/v/a_ths.mp4" after the
                // host and port.
                playUrl = "http://" + welleNixApp.getCameraInfo().getHost() + ":" + SochipClient.PORT + videoModel.getPath().replace(".mp4", "_ths.mp4");
            } else {
                // For any other type the URL stays null, and it is still passed to the builder.
                playUrl = null;
            }
            gsySmallVideoHelperBuilder.setVideoTitle("").setUrl(playUrl);
            smallVideoHelper.startPlay();
        });
    }


    /**
     * Works out the local file name and remote URL from the path, then starts a FileDownloader
     * task whose callbacks drive the progress dialog and the media registration.
     */
    private void fileDownload(String httpUrl, PhotoModel videoModel) {
        String url;
        String filePath;
        // For paths containing "AMBA", "/tmp/SD0/" becomes "/SD/" in both the URL and the local
        // name.
        if (videoModel.getPath().contains("AMBA")) {
            filePath = StorageDirs.getCameraDir(context);
            String remotePath = videoModel.getPath().replace("/tmp/SD0/", "/SD/");
            filePath += "/" + getAmbaPath(remotePath);
            url = httpUrl + remotePath;
        } else {
            // Without "/20" the whole path is used. Example: "/a/20x_y/z.mp4"
            // gives "/20x_y/z.mp4", which becomes "20xyz.mp4" after dropping "_" and "/".
            String name = videoModel.getPath().substring(Math.max(0, videoModel.getPath().indexOf("/20")), videoModel.getPath().length());
            filePath = StorageDirs.getCameraDir(context) + "video_" + name.replace("_", "").replace("/", "");
            // Only the local name is flattened; the URL keeps the path as it is.
            url = httpUrl + videoModel.getPath();
        }

        final String finalFilePath = filePath;

        FileDownloader.getImpl().create(url).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                Toast.makeText(context, R.string.file_is_downloaded, Toast.LENGTH_SHORT).show();
                if (downloadDlg != null) {
                    downloadDlg.dismiss();
                }
                // A file is registered only if it exists: on API 30 and later it is inserted into
                // the media store, and on older versions it is scanned.
                File file = new File(finalFilePath);
                Log.i("Media", "completed:--video-- " + finalFilePath);
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        MediaScanner.addToMediaStore(finalFilePath, context);
                    else {
                        MediaScanner.scanFile(context, file);
                    }
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                Log.i("CmdChannel", "connected:---- " + totalBytes);
                // A fresh dialog is made on every connection; the int cast on the max covers byte
                // counts only up to 2147483647.
                downloadDlg = new ProgressDialog(context);
                downloadDlg.setTitle(context.getString(R.string.download));
                downloadDlg.setMax((int) totalBytes);
                downloadDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDlg.setCancelable(false);
                downloadDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel pauses every task of the downloader, not just this one, and
                        // because the dialog is not cancelable, this button is the only way out.
                        FileDownloader.getImpl().pauseAll();
                    }
                });
                downloadDlg.show();

            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                Log.i("CmdChannel", "progress:--large--download--- " + soFarBytes);
                if (downloadDlg != null) {
                    // Progress is the raw byte count, which matches the max set in connected.
                    downloadDlg.setProgress((int) soFarBytes);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.i("CmdChannel", "error:--large-download---" + e.getMessage());
                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                if (downloadDlg != null) {
                    downloadDlg.dismiss();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Toast.makeText(context, R.string.file_is_downloading, Toast.LENGTH_SHORT).show();
            }
        }).setPath(filePath).start();

    }

    /**
     * Each "000/" is removed, then each "AA", and the last segment gets a prefix:
     * "/SD/x/000/1234AA.MP4" gives "video_201234.MP4". Names with neither MP4 nor JPG get no
     * prefix.
     */
    private String getAmbaPath(String path) {
        String name = path.replace("000/", "");
        if (name.contains("AA")) {
            name = name.replace("AA", "");
        }
        String substring = name.substring(name.lastIndexOf('/') + 1, name.length());
        if (substring.contains("MP4")) {
            substring = "video_20" + substring;
        } else if (substring.contains("JPG")) {
            substring = "image_20" + substring;
        }
        return substring;
    }

    /**
     * Keeps both references; the builder is changed on every play click, so it must be the same
     * builder that the helper uses.
     */
    public void setVideoHelper(GSYVideoHelper smallVideoHelper, GSYVideoHelper.GSYVideoHelperBuilder gsySmallVideoHelperBuilder) {
        this.smallVideoHelper = smallVideoHelper;
        this.gsySmallVideoHelperBuilder = gsySmallVideoHelperBuilder;
    }

    public interface BindViewListener {
        void downloadListener();

        void deleteListener();
    }
}
