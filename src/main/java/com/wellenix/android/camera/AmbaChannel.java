/*
 * Sends commands to a type 1 camera, opening a new connection for each command. send writes the
 * request, reads one reply line and fails unless the reply's rval is 0. deleteFile runs on a
 * single background thread and announces success on EventBus so the SD-card list can drop the row.
 * listFiles runs on the caller's thread.
 */
package com.wellenix.android.camera;

import android.util.Log;

import com.wellenix.android.login.beans.sochipBeans.DeletePositionEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.PhotoModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command channel of a type 1 (Amba) camera: one JSON object a line over TCP, answered by one
 * with "rval" 0 on success.
 */
public class AmbaChannel {
    public static final int PORT = 7878;
    public static final int MSG_DELETE = 1281;
    public static final int MSG_LIST = 1282;
    public static final String SD_ROOT = "/tmp/SD0/";
    private final CameraInfo cameraInfo;
    /**
     * A single thread, so queued deletes run one at a time in call order and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AmbaChannel(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /** Deletes the file on the camera, then posts DeletePositionEvent(position). */
    public void deleteFile(String path, int position) {
        executor.execute(() -> {
            try {
                send(MSG_DELETE, path);
                // Posted only after the camera confirmed the delete; on a failure the error is
                // only logged.
                EventBus.getDefault().post(new DeletePositionEvent(position));
            } catch (IOException | JSONException e) {
                Log.i("CmdChannel", "delete " + path + ": " + e.getMessage());
            }
        });
    }

    /** The files on the camera's SD card; blocks, so call it off the main thread. */
    public List<PhotoModel> listFiles() throws IOException, JSONException {
        // The reply must hold a "listing" array, or getJSONArray throws JSONException.
        return PhotoModel.listOf(send(MSG_LIST, SD_ROOT).getJSONArray("listing"));
    }

    private JSONObject send(int msgId, String param) throws IOException, JSONException {
        // try-with-resources closes the socket after every command, whether it succeeds or fails.
        try (Socket socket = new Socket(cameraInfo.getHost(), PORT)) {
            OutputStream out = socket.getOutputStream();
            JSONObject request = new JSONObject().put("msg_id", msgId).put("param", param);
            // The trailing newline marks the end of the request, matching the single reply line
            // read below.
            out.write((request + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            // If the connection closes without a reply, readLine gives null. Parsing "{}" instead
            // leaves rval missing, so optInt returns -1 and the call fails below.
            JSONObject reply = new JSONObject(line == null ? "{}" : line);
            if (reply.optInt("rval", -1) != 0) {
                throw new IOException("camera refused " + request);
            }
            return reply;
        }
    }
}
