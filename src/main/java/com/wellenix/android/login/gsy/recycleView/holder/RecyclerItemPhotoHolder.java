/*
 * Shows one photo stored on a connected camera as a list row and lets the user delete it or
 * download it to the phone. onBind fills the caption, starts a background HTTP fetch of the
 * thumbnail and installs both button listeners; URLs and delete commands depend on the camera type
 * reported by the app object. Downloads go through FileDownloader, whose callbacks drive a
 * progress dialog created on connect and start a media scan of the saved file when done. Both
 * dialogs are kept in fields, so every bind of the same holder shares them.
 */
package com.wellenix.android.login.gsy.recycleView.holder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.blankj.utilcode.util.ToastUtils;
import com.cfly.uav_pro.R;
import com.wellenix.android.WelleNixApp;
import com.wellenix.android.camera.SochipClient;
import com.wellenix.android.dialogs.ConfirmDialog;
import com.wellenix.android.login.beans.sochipBeans.DeletePositionEvent;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;

import model.PhotoModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import storage.StorageDirs;

import media.MediaScanner;

public class RecyclerItemPhotoHolder extends RecyclerItemBaseHolder {
    ImageView photoView;
    IImageButton photo_download;
    IImageButton photo_delete;
    TextView photo_info;

    /**
     * The context is used for strings and dialogs; the delete button casts it to
     * AppCompatActivity, so it must be one.
     */
    protected Context context;
    private ConfirmDialog deleteDlg;
    private ProgressDialog downloadDlg;

    public RecyclerItemPhotoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        photo_download = itemView.findViewById(R.id.photo_download);
        photo_delete = itemView.findViewById(R.id.photo_delete);
        photo_info = itemView.findViewById(R.id.photo_info);
        photoView = itemView.findViewById(R.id.list_item_photo);
    }



    public void onBind(int position, PhotoModel photoModel, WelleNixApp welleNixApp, int number, int total) {
        // The caption is the tail from the last "/20": for example, "/DCIM/x/20ab.JPG" shows
        // "/20ab.JPG". Without "/20" the full path is shown.
        boolean contains = photoModel.getPath().contains("/20");
        if (contains){
            int index = photoModel.getPath().lastIndexOf("/20");
            photo_info.setText(photoModel.getPath().substring(index, photoModel.getPath().length()));
        }else {
            photo_info.setText(photoModel.getPath());
        }
        // camera type 1: Amba, 2: Sochip
        String thumbnailFullPath = null;
        // Type 1 uses the host's default port and rewrites "/tmp/SD0/" to "/SD/"; type 2 adds
        // SochipClient.PORT. Any other type leaves the URL null, so no thumbnail is requested.
        if(welleNixApp.getCameraInfo().getCameraType() == 1) {
            String url = "http://" + welleNixApp.getCameraInfo().getHost() + photoModel.getPath();
            thumbnailFullPath = url.replace("/tmp/SD0/","/SD/");

        }else if(welleNixApp.getCameraInfo().getCameraType() == 2){
            thumbnailFullPath = "http://" + welleNixApp.getCameraInfo().getHost() + ":" + SochipClient.PORT + photoModel.getPath();

        }
        if (thumbnailFullPath != null) {
            showThumbnail(thumbnailFullPath);
        }
        photo_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The dialog is created once per holder and then reused; the isAdded check stops
                // it being shown twice while it is already on screen.
                if(deleteDlg == null)
                {
                    deleteDlg = ConfirmDialog.newInstance
                            (context.getString(R.string.delete),context.getString(R.string.confirm_to_delete), null);
                }
                if(!deleteDlg.isAdded())
                {
                    // The listener is set again on each click, so it acts on the photo and
                    // position of the latest bind that installed this click handler.
                    deleteDlg.setListener(new ConfirmDialog.Listener() {
                        @Override
                        public void onYes()
                        {
                            // This blocks the calling thread for 500 ms before the delete request
                            // is sent.
                            SystemClock.sleep(500);
                            if(welleNixApp.getCameraInfo().getCameraType() == 1) {
                                Log.i("CmdChannel", "onClick: ---photo delete-url---" + photoModel.getPath());
                                if(welleNixApp.getAmbaChannel() != null)
                                {
                                    welleNixApp.getAmbaChannel().deleteFile(photoModel.getPath(),position);
                                }
                            }else if(welleNixApp.getCameraInfo().getCameraType() == 2){
                                Log.i("Sochip", "onClick: -----delete--" + photoModel.getPath());
                                // For type 2 the position event is posted before the command is
                                // sent to the camera, and it is posted even when no SochipClient
                                // exists.
                                EventBus.getDefault().post(new DeletePositionEvent(position));
                                if(welleNixApp.getSochipClient() != null)
                                {
                                    welleNixApp.getSochipClient().setCmdAndStr("http://" + welleNixApp.getCameraInfo().getHost() + ":" + SochipClient.PORT + "/",1,4003,photoModel.getPath());
                                }
                            }
                        }
                        @Override
                        public void onNo() {
                        }
                    });
                    deleteDlg.show(((AppCompatActivity)context)
                            .getSupportFragmentManager(), "deletePhoto");

                }
                // A delete click makes the download button unclickable for 500 ms; the download
                // handler does the same to the delete button.
                photo_download.setClickable(false);   //设置点击后暂时不能点击
                photo_download.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photo_download.setClickable(true);
                    }
                }, 500);

            }
        });


        photo_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The download base URL follows the same camera-type rule as the thumbnail URL, but
            // without the "/tmp/SD0/" rewrite here; fileDownload applies that rewrite only to
            // paths containing "AMBA".
            if(welleNixApp.getCameraInfo().getCameraType() == 1) {
                Log.i("CmdChannel", "onClick: ---photo download-url---" + photoModel.getPath());
                fileDownload("http://" + welleNixApp.getCameraInfo().getHost(), photoModel);
            }else if(welleNixApp.getCameraInfo().getCameraType() == 2){
                fileDownload("http://" + welleNixApp.getCameraInfo().getHost() + ":" + SochipClient.PORT, photoModel);
            }
                photo_delete.setClickable(false);
                photo_delete.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photo_delete.setClickable(true);
                    }
                }, 500);
            }
        });


    }



    private void fileDownload(String host, PhotoModel model) {
        String url,path;
        // The path text decides the branch, not the camera type. AMBA files get "/SD/" paths and a
        // name from getAmbaPath, placed under the media dir with a "/" separator.
        if(model.getPath().contains("AMBA")) {
            String fullPath = model.getPath().replace("/tmp/SD0/", "/SD/");
            path = StorageDirs.getMediaDir(context) + "/" + getAmbaPath(fullPath);
            url = host + fullPath;
        }else {
            // Without "/20" the whole path is used. For example, "/DCIM/20ab_c.JPG" gives
            // "/20ab_c.JPG", which becomes "image_20abc.JPG" and is appended directly to the media
            // dir.
            String substring = model.getPath().substring(Math.max(0, model.getPath().indexOf("/20")), model.getPath().length());
            // Every underscore and slash is removed from the tail: for example, "/20ab/x_y.JPG"
            // becomes "image_20abxy.JPG".
            path = StorageDirs.getMediaDir(context) + "image_" + substring.replace("_", "").replace("/", "");
            url = host +  model.getPath();

        }

        // The progress dialog exists only after connected runs, so progress, completed and error
        // check it for null first. setPath below writes the file to the same path that completed
        // scans.
        FileDownloader.getImpl().create(url).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                if(downloadDlg != null) {
                    // Byte counts are cast to int to fit ProgressDialog, which also gets its max
                    // from the int-cast total in connected.
                    downloadDlg.setProgress((int) soFarBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task)
            {
                ToastUtils.showShort(R.string.file_is_downloaded);
                if(downloadDlg != null)
                {
                    downloadDlg.dismiss();
                }

                File photoFile = new File(path);
                Log.i("Media", "completed:--photo--- " + path);
                // The media scan runs only if the file is really there. The SDK check picks the
                // scoped scanner on Android 11 (R) and later, and the older one below that.
                if (photoFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        MediaScanner.scanFileScoped(photoFile, context);
                    }else {
                        MediaScanner.scanFile(context, photoFile);
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ToastUtils.showShort(R.string.download_failed);
                if(downloadDlg != null)
                {
                    downloadDlg.dismiss();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                ToastUtils.showShort(R.string.file_is_downloading);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                // A new dialog replaces the field on each connect, so the last download to connect
                // owns it.
                downloadDlg = new ProgressDialog(context);
                downloadDlg.setTitle(context.getString(R.string.download));
                downloadDlg.setMax((int)totalBytes);
                downloadDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDlg.setCancelable(false);
                downloadDlg.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel pauses every task in FileDownloader, not only this one.
                        FileDownloader.getImpl().pauseAll();
                    }
                });
                downloadDlg.show();
            }
        }).setPath(path).start();
    }
    /**
     * Fetches the picture at url off the main thread and shows it, scaled down, in photoView,
     * unless the row has been bound to another file meanwhile.
     */
    private void showThumbnail(String url) {
        // The tag records which URL this view expects. A fetch that finishes after the row was
        // rebound to another URL fails the check below and is dropped.
        photoView.setTag(url);
        // The old image is cleared at once, so a reused row doesn't show the previous photo while
        // loading.
        photoView.setImageDrawable(null);
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
            // pixels.
            options.inSampleSize = 4;
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                // The bitmap is handed to the UI thread, because views may only be changed there.
                photoView.post(() -> {
                    if (url.equals(photoView.getTag())) {
                        photoView.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                // On a failed fetch the error is only logged, and the view stays blank from the
                // clear above.
                Log.i("Media", "thumbnail: " + e.getMessage());
            }
        }).start();
    }

    /**
     * Builds the local file name from the remote path. For example, "/SD/DCIM/000/AA0001.JPG"
     * loses "000/" and then "AA", which keeps "0001.JPG"; that becomes "image_200001.JPG". Names
     * with neither MP4 nor JPG come back unprefixed.
     */
    private String getAmbaPath(String urlPath)
    {

        // Every occurrence of "000/" is removed, not only the first.
        urlPath = urlPath.replace("000/","");
        if(urlPath.contains("AA"))
        {
            urlPath = urlPath.replace("AA","");
        }
        String path = urlPath.substring(urlPath.lastIndexOf('/') + 1, urlPath.length());

        if(path.contains("MP4"))
        {
            path = "video_20" + path;
        }else if(path.contains("JPG"))
        {
            path = "image_20" + path;
        }
        return path;

    }
}
