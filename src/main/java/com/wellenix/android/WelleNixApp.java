/*
 * Builds the app-wide objects once, when the process starts, and hands them out through getters to
 * activities and fragments. Both camera channels read the camera settings from the one CameraInfo,
 * so a changed setting reaches both. The drone link is given the drone held by AppState and starts
 * connecting at once.
 */
package com.wellenix.android;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.wellenix.android.camera.AmbaChannel;
import com.wellenix.android.camera.CameraInfo;
import com.wellenix.android.camera.SochipClient;

import drone.DroneLink;
import state.AppState;

/**
 * The application: holds the drone's state and the camera's settings and command channels, sets
 * up the downloader and connects the drone link.
 */
public class WelleNixApp extends Application {
    private AppState appState;
    private CameraInfo cameraInfo;
    private AmbaChannel ambaChannel;
    private SochipClient sochipClient;
    private DroneLink droneLink;

    @Override
    public void onCreate() {
        super.onCreate();
        // FileDownloader must be set up before any download is started.
        FileDownloader.setup(this);
        appState = new AppState();
        cameraInfo = new CameraInfo(this);
        ambaChannel = new AmbaChannel(cameraInfo);
        sochipClient = new SochipClient(cameraInfo);
        // The link needs the drone from AppState, so AppState has to be created first.
        droneLink = new DroneLink(appState.getDrone());
        droneLink.connect();
    }

    public AppState getAppState() {
        return appState;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public AmbaChannel getAmbaChannel() {
        return ambaChannel;
    }

    public SochipClient getSochipClient() {
        return sochipClient;
    }

    public DroneLink getDroneLink() {
        return droneLink;
    }
}
