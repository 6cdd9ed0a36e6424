/*
 * Keeps boolean flags in one private shared-preferences file through a lazily created singleton,
 * with the rate-app flag built on the generic getter and setter. Every read and write opens that
 * file through the application context saved by the first getInstance call.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static final String PREF_STRING = "SHARED_PREFERENCES";
    public static final String PRE_RATE_APP = "PRE_RATE_APP";
    private static AppPrefs instance = null;
    private Context context = null;

    /**
     * The application context of the first call is kept for all later calls, and later ctx
     * arguments are ignored.
     */
    public static AppPrefs getInstance(Context ctx){
        if (instance == null) {
            instance = new AppPrefs();
            instance.context = ctx.getApplicationContext();
        }

        return instance;
    }


    public void putPref(String pref, Boolean value){
        SharedPreferences prefs = context.getSharedPreferences(PREF_STRING, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(pref,value);
        // commit writes synchronously on the calling thread, so the flag is on disk before putPref
        // returns.
        edit.commit();
    }

    public void setRateAppShown(boolean isShown){
        putPref(PRE_RATE_APP, isShown);
    }

    public boolean isRateAppShown(){
        return getPref(PRE_RATE_APP);
    }
    public boolean getPref(String pref){
        SharedPreferences prefs = context.getSharedPreferences(PREF_STRING, Context.MODE_PRIVATE);
        // A key never written reads as false, so on a fresh install the rate dialog counts as not
        // yet shown.
        boolean value = prefs.getBoolean(pref,false);

        return value;
    }

}
