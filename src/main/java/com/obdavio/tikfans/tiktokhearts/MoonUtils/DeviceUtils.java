/*
 * Wraps an activity for the storage-permission check and the stored-device-id check. It also reads
 * the saved-video JSON from its own preferences file, which needs only a Context.
 */
package com.obdavio.tikfans.tiktokhearts.MoonUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission, the session with the video service (the stored device id), and the stored
 * saved-video list.
 */
public class DeviceUtils {

    private static final String PREF_NAME = "saved_videos";
    private static final String KEY_SAVED_VIDEOS = "saved_videos";
    private static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Activity activity;

    public DeviceUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(activity, STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // When the permission is not granted, this starts the system request with code 1 and
        // returns false at once. The answer comes later through the activity's
        // onRequestPermissionsResult, so the caller has to act again then.
        ActivityCompat.requestPermissions(activity, new String[]{STORAGE_PERMISSION}, 1);
        return false;
    }

    public boolean isLoggedIn() {
        // True once DeviceIdStore holds any id, whatever its value.
        return DeviceIdStore.readStoredDeviceId(activity) != null;
    }

    /**
     * The saved videos as a JSON list of CachedVideo, or "" when none is stored.
     */
    public static String getSavedVideos(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_SAVED_VIDEOS, "");
    }
}
