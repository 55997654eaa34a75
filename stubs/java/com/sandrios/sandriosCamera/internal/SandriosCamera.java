// Stand-in for the SandriosCamera library (com.sandrios.sandriosCamera, not served here): there is no
// camera here, so launchCamera() captures nothing and the callback is not called (as when the user
// closes the camera) - unless a test's own call to setNextCapture(path) queued a file, which the next
// launchCamera hands to the callback on the main thread. The builder settings are kept.
package com.sandrios.sandriosCamera.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sandrios.sandriosCamera.internal.ui.model.Media;

public class SandriosCamera {

    public interface CameraCallback {
        void onComplete(Media media);
    }

    private static String nextCapture;

    private final Activity activity;
    private int showPickerType;
    private boolean showPicker = true;
    private int mediaQuality;
    private int mediaAction;
    private int videoFileSize;

    private SandriosCamera(Activity activity) {
        this.activity = activity;
    }

    public static SandriosCamera with(Activity activity) {
        return new SandriosCamera(activity);
    }

    /** For tests only: the file the next launchCamera() "captures"; it is used once. */
    public static synchronized void setNextCapture(String path) {
        nextCapture = path;
    }

    private static synchronized String takeNextCapture() {
        String p = nextCapture;
        nextCapture = null;
        return p;
    }

    public SandriosCamera setShowPickerType(int type) {
        showPickerType = type;
        return this;
    }

    public SandriosCamera setShowPicker(boolean show) {
        showPicker = show;
        return this;
    }

    public SandriosCamera setMediaQuality(int quality) {
        mediaQuality = quality;
        return this;
    }

    public SandriosCamera setMediaAction(int action) {
        mediaAction = action;
        return this;
    }

    public SandriosCamera setVideoFileSize(int size) {
        videoFileSize = size;
        return this;
    }

    public void launchCamera(final CameraCallback callback) {
        final String path = takeNextCapture();
        if (path == null) {
            Log.d("SandriosCamera", "no camera in this build: nothing captured");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(new Media(mediaAction, path));
            }
        });
    }
}
