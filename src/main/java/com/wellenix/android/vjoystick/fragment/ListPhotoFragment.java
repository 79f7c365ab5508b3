/*
 * Lists the photo files found under the app's storage root in a ListView. onViewCreated collects
 * the file paths and sorts them, then posts loadRunnable to the fragment's Handler. The runnable
 * hands the paths to the shared MediaLoader, which fills photoGroups and photoSelections. When
 * loading finishes, a MediaListAdapter over those same two lists is attached to the bound
 * ListView, so the view must already be bound in onCreateView by then.
 */
package com.wellenix.android.vjoystick.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cfly.uav_pro.R;
import com.wellenix.android.vjoystick.gallery.MediaListAdapter;
import com.wellenix.android.vjoystick.gallery.MediaLoader;
import com.wellenix.android.vjoystick.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListPhotoFragment extends Fragment{
    @BindView(R.id.list_photo)
    ListView listPhoto;
    /**
     * MediaLoader fills this and the adapter then reads it, and both get the same list objects. It
     * is recreated on each onViewCreated, so a rebuilt view starts from empty groups.
     */
    private ArrayList<ArrayList<String>> photoGroups;
    private List<List<Boolean>> photoSelections;
    private ArrayList<String> photoPaths;
    private MediaListAdapter mediaAdapter;
    private MediaLoader mediaLoader;
    private Handler handler;

    public ListPhotoFragment() {
        this.photoPaths = new ArrayList<String>();
        // A no-argument Handler attaches to the looper of the thread that constructs the fragment,
        // and loadRunnable runs on that thread.
        this.handler = new Handler();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.list_photo_fragment,container,false);
        ButterKnife.bind(this,contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.photoGroups = new ArrayList<ArrayList<String>>();
        this.photoSelections = new ArrayList<List<Boolean>>();
        // The root and the directory constant are joined by plain concatenation, so any path
        // separator must come from one of them.
        String photoDirPath = StorageUtils.getStorageRoot(getActivity().getApplicationContext()) + StorageUtils.PHOTO_DIR;
        File photoDir= new File(photoDirPath);
        photoPaths = StorageUtils.listPhotoFiles(photoDir);
        Collections.sort(photoPaths,new PhotoNameComparator());
        mediaLoader = MediaLoader.getInstance();
        // Posting instead of calling directly defers loading until after onViewCreated has
        // returned.
        this.handler.post(loadRunnable);
    }
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            mediaLoader.loadMedia(photoPaths,photoGroups,photoSelections,new MediaLoader.LoadCallback(){

                @Override
                public void onLoadFinished() {

                    mediaAdapter = new MediaListAdapter(getActivity(),photoGroups,photoSelections);
                    listPhoto.setAdapter(mediaAdapter);
                }

                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onLoadCancelled() {

                }
            });
        }
    };
    // Sorts file paths in reverse order, ignoring case.
    private class PhotoNameComparator implements Comparator<String>
    {

        @Override
        public int compare(String o1, String o2) {
            // A null on either side counts as equal. Example: "b.jpg" against "A.jpg" compares
            // positive when case is ignored, and the negation makes it negative, so "b.jpg" sorts
            // first.
            if(o1!=null&&o2!=null)
            {
                return -o1.compareToIgnoreCase(o2);
            }
            return 0;
        }
    }
}
