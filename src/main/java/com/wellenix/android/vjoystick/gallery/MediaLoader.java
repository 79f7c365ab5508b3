/*
 * A single shared loader that groups paths by day on its one background thread. Results are
 * written into the caller's lists on the main thread, and the callback runs there afterwards, so
 * the lists and the callback are touched only on the main thread. Loads queue up and run one after
 * another.
 */
package com.wellenix.android.vjoystick.gallery;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Groups media files by the day they were made, off the main thread. */
public class MediaLoader {
    private static final MediaLoader INSTANCE = new MediaLoader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        void onLoadFinished();

        void onLoadFailed();

        void onLoadCancelled();
    }

    public static MediaLoader getInstance() {
        return INSTANCE;
    }

    /** The day of a file, as the lists show it. */
    public static String dayOf(String path) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe and this runs
        // on both the loader thread and the main thread. A missing file has lastModified 0, so it
        // gets the epoch's day in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(new File(path).lastModified()));
    }

    /**
     * Fills groups with the paths, one group a day, in the order given, and selections with one
     * false per path; then calls back on the main thread.
     */
    public void loadMedia(List<String> paths, List<ArrayList<String>> groups, List<List<Boolean>> selections, LoadCallback callback) {
        executor.execute(() -> {
            try {
                // LinkedHashMap keeps days in first-seen order; for example, paths from days B, A,
                // B give the groups [B, B] and then [A].
                Map<String, ArrayList<String>> byDay = new LinkedHashMap<>();
                for (String path : paths) {
                    byDay.computeIfAbsent(dayOf(path), day -> new ArrayList<>()).add(path);
                }
                // The caller's lists are changed only here, on the main thread.
                mainHandler.post(() -> {
                    for (ArrayList<String> group : byDay.values()) {
                        groups.add(group);
                        List<Boolean> selected = new ArrayList<>();
                        // One false per file, so each selection list is the same size as its
                        // group.
                        for (int i = 0; i < group.size(); i++) {
                            selected.add(false);
                        }
                        selections.add(selected);
                    }
                    callback.onLoadFinished();
                });
            } catch (RuntimeException e) {
                mainHandler.post(callback::onLoadFailed);
            }
        });
    }
}
