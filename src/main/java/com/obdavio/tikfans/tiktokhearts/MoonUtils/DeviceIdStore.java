/*
 * Reads and writes one string, the device id, in a private preferences file. A null read means no
 * id has been made yet, and DeviceUtils.isLoggedIn relies on that.
 */
package com.obdavio.tikfans.tiktokhearts.MoonUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device id that the feed makes once.
 */
public class DeviceIdStore {

    private static final String PREF_NAME = "device_id_store";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String readStoredDeviceId(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(KEY_DEVICE_ID, deviceId);
        // commit writes synchronously, so a read straight after sees the id.
        edit.commit();
    }
}
