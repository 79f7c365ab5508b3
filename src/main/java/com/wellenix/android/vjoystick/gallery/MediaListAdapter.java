/*
 * Adapts day groups of file paths, as MediaLoader builds them, to a ListView. Each group is one
 * row, headed by the day of its first file and followed by a thumbnail for each photo and a name
 * for each video. Rows are recycled, so each row's items are cleared and refilled on every call.
 */
package com.wellenix.android.vjoystick.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cfly.uav_pro.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * One row a day: the day, then its photos as thumbnails (a tap opens the preview) or its videos
 * by name.
 */
public class MediaListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so groups the caller adds later appear after notifyDataSetChanged.
     */
    private final List<? extends List<String>> groups;

    public MediaListAdapter(Context context, List<? extends List<String>> groups, List<List<Boolean>> selections) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = convertView != null ? convertView : inflater.inflate(R.layout.media_group_item, parent, false);
        // The day comes from the first path, so a group must not be empty; MediaLoader adds each
        // group together with its first path.
        List<String> group = groups.get(position);
        ((TextView) row.findViewById(R.id.media_day)).setText(MediaLoader.dayOf(group.get(0)));
        LinearLayout items = row.findViewById(R.id.media_items);
        // A recycled row still holds the previous group's items; without clearing, they would show
        // up along with the new ones.
        items.removeAllViews();
        for (String path : group) {
            // Anything not ending in .mp4, in any letter case, is treated as a photo.
            if (!path.toLowerCase(Locale.US).endsWith(".mp4")) {
                ImageView thumbnail = (ImageView) inflater.inflate(R.layout.media_photo_item, items, false);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of the width and height; for example, a 4000×3000 photo
                // becomes 500×375, which keeps thumbnails small in memory.
                options.inSampleSize = 8;
                // decodeFile returns null for an unreadable file, which leaves the thumbnail
                // empty.
                thumbnail.setImageBitmap(BitmapFactory.decodeFile(path, options));
                thumbnail.setOnClickListener(v -> context.startActivity(new Intent(context, PhotoPreviewActivity.class)
                        .putExtra(PhotoPreviewActivity.EXTRA_PATH, path)));
                items.addView(thumbnail);
            } else {
                TextView name = (TextView) inflater.inflate(R.layout.media_video_item, items, false);
                name.setText(new File(path).getName());
                items.addView(name);
            }
        }
        return row;
    }
}
