/*
 * Lists the camera's SD-card photos or videos, chosen by the boolean passed to newInstance.
 * onCreateView builds a row adapter over files and starts load. load asks whichever camera type is
 * set for all of its files on a background thread, keeps those with the wanted extension and hands
 * them to the main thread to show. While started, the fragment is registered on EventBus, so a
 * DeletePositionEvent, such as the type 1 channel posts after a delete, removes the row at that
 * position. files is only changed on the main thread.
 */
package com.wellenix.android.login.gsy.recycleView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cfly.uav_pro.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.wellenix.android.WelleNixApp;
import com.wellenix.android.login.beans.sochipBeans.DeletePositionEvent;
import com.wellenix.android.login.gsy.recycleView.holder.RecyclerItemBaseHolder;
import com.wellenix.android.login.gsy.recycleView.holder.RecyclerItemNormalHolder;
import com.wellenix.android.login.gsy.recycleView.holder.RecyclerItemPhotoHolder;
import com.wellenix.android.login.gsy.recycleView.holder.RecyclerItemViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.PhotoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * The camera's SD-card photos or videos, one row each, as the camera lists them; a row goes when
 * its file is deleted.
 */
public class SdCardListFragment extends Fragment {
    private static final String VIDEOS = "videos";
    /**
     * The rows' data; the adapter reads it directly, so every change must be followed by a notify
     * call.
     */
    private final List<PhotoModel> files = new ArrayList<>();
    /**
     * Carries results from the loading thread to the main thread, the only thread that may touch
     * files and the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView.Adapter<RecyclerItemBaseHolder> adapter;

    public static SdCardListFragment newInstance(boolean videos) {
        SdCardListFragment fragment = new SdCardListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(VIDEOS, videos);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WelleNixApp app = (WelleNixApp) requireActivity().getApplication();
        // Read from the arguments set by newInstance, so it survives re-creation; requireArguments
        // throws if the fragment was made without newInstance.
        boolean videos = requireArguments().getBoolean(VIDEOS);
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.sdcard_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A single player row outside the list, whose player every video row shares through
        // videoHelper.
        View playerRow = inflater.inflate(R.layout.video_item_normal, null);
        GSYVideoHelper.GSYVideoHelperBuilder builder = new GSYVideoHelper.GSYVideoHelperBuilder();
        GSYVideoHelper videoHelper = new GSYVideoHelper(new RecyclerItemNormalHolder(playerRow).getGsyVideoPlayer(), builder);
        adapter = new RecyclerView.Adapter<RecyclerItemBaseHolder>() {
            @NonNull
            @Override
            public RecyclerItemBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Either every row is a video row or every row is a photo row, so one view type is
                // enough.
                View row = inflater.inflate(videos ? R.layout.sdcard_video_item : R.layout.sdcard_photo_item, parent, false);
                RecyclerItemBaseHolder holder;
                if (videos) {
                    RecyclerItemViewHolder videoHolder = new RecyclerItemViewHolder(requireActivity(), row);
                    videoHolder.setVideoHelper(videoHelper, builder);
                    holder = videoHolder;
                } else {
                    holder = new RecyclerItemPhotoHolder(requireActivity(), row);
                }
                // Gives each holder this adapter, so the row can reach it later.
                holder.setRecyclerBaseAdapter(this);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerItemBaseHolder holder, int position) {
                // Photo rows also get their 1-based number and the total; for example, the third
                // of ten rows gets 3 and 10.
                if (videos) {
                    ((RecyclerItemViewHolder) holder).onBind(position, files.get(position), app);
                } else {
                    ((RecyclerItemPhotoHolder) holder).onBind(position, files.get(position), app, position + 1, files.size());
                }
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        list.setAdapter(adapter);
        // Starts only after the adapter is set, because the result of the load notifies that
        // adapter.
        load(app, videos ? ".mp4" : ".jpg");
        return list;
    }

    /** Asks the camera for its files off the main thread and shows those that end in extension. */
    private void load(WelleNixApp app, String extension) {
        new Thread(() -> {
            List<PhotoModel> found = new ArrayList<>();
            try {
                // Type 1 uses the TCP channel and any other type uses the HTTP client; both calls
                // block, which is why this runs on its own thread.
                List<PhotoModel> all = app.getCameraInfo().getCameraType() == 1
                        ? app.getAmbaChannel().listFiles() : app.getSochipClient().listFiles();
                for (PhotoModel file : all) {
                    // Extensions are compared in lower case, so "IMG_01.JPG" matches ".jpg" too.
                    if (file.getPath().toLowerCase(Locale.US).endsWith(extension)) {
                        found.add(file);
                    }
                }
            } catch (IOException | JSONException e) {
                // A failed request leaves found empty, so no rows are added.
                Log.i("CmdChannel", "list: " + e.getMessage());
            }
            // The background thread never touches files or the adapter; the main thread adds the
            // results.
            handler.post(() -> {
                files.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so deletes posted while the fragment is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the registration in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDeleted(DeletePositionEvent event) {
        // A position past the end is ignored; for example, 5 when four rows remain.
        if (event.getPosition() < files.size()) {
            files.remove(event.getPosition());
            // Rebinds every row, so the photo rows' numbers and total are correct again after the
            // removal.
            adapter.notifyDataSetChanged();
        }
    }
}
