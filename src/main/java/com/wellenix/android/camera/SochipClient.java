/*
 * Talks to a type 2 camera with plain HTTP GET requests; get reads the whole reply body as UTF-8
 * text. setCmdAndStr queues fire-and-forget commands on one background thread, in call order, and
 * only logs failures. listFiles blocks the caller and parses the body as a JSON array of files.
 */
package com.wellenix.android.camera;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.PhotoModel;

import org.json.JSONArray;
import org.json.JSONException;

/** HTTP command client of a type 2 (Sochip) camera: "?custom=1&cmd=N&str=..." on port 8082. */
public class SochipClient {
    public static final int PORT = 8082;
    public static final int CMD_LIST = 3015;
    private final CameraInfo cameraInfo;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SochipClient(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /** Sends command cmd with its text argument to the camera at url, off the calling thread. */
    public void setCmdAndStr(String url, int custom, int cmd, String str) {
        // url is used exactly as given, so it must already hold the scheme, host and port. Only
        // str is URL-encoded; for example, "a b" is sent as "a+b".
        executor.execute(() -> {
            try {
                get(url + "?custom=" + custom + "&cmd=" + cmd + "&str=" + URLEncoder.encode(str, "UTF-8"));
            } catch (IOException e) {
                Log.i("Sochip", "cmd " + cmd + " " + str + ": " + e.getMessage());
            }
        });
    }

    /** The files on the camera's SD card; blocks, so call it off the main thread. */
    public List<PhotoModel> listFiles() throws IOException, JSONException {
        String url = "http://" + cameraInfo.getHost() + ":" + PORT + "/?custom=1&cmd=" + CMD_LIST;
        return PhotoModel.listOf(new JSONArray(get(url)));
    }

    /**
     * An error status makes getInputStream throw an IOException, so callers see HTTP errors as
     * IOException.
     */
    private String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Releases the connection after the body has been read or reading has failed.
            connection.disconnect();
        }
    }
}
