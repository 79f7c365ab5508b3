/*
 * Immutable pair of a camera-side path and a byte size, plus a parser that turns the camera's JSON
 * listing into a list in array order.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A file on the camera's SD card: its path as the camera names it, and its size in bytes. */
public class PhotoModel {
    private final String path;
    private final long size;

    public PhotoModel(String path, long size) {
        this.path = path;
        this.size = size;
    }

    /** Reads a camera listing: an array of {"path": ..., "size": ...}. */
    public static List<PhotoModel> listOf(JSONArray listing) throws JSONException {
        List<PhotoModel> files = new ArrayList<>();
        for (int i = 0; i < listing.length(); i++) {
            JSONObject file = listing.getJSONObject(i);
            // getString and getLong throw when a key is missing or unusable, so one bad entry
            // fails the whole listing and no partial list comes back. Example:
            // [{"path":"DCIM/a.jpg","size":28}] gives one model of 28 bytes.
            files.add(new PhotoModel(file.getString("path"), file.getLong("size")));
        }
        return files;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
