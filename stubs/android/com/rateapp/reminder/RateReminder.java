// Replacement for the rate-reminder library (com.rateapp.reminder), which is not served here.
// It counts launches and remembers the first launch time in SharedPreferences. Once both the
// configured days since the first launch and the configured number of launches are reached,
// showDialogIfNeeded shows a rate dialog. "Rate" opens the app's store page and "No" is
// remembered, so neither asks again; "Later" starts the count over.
// Config(days, launches): the first argument is the days, the second the launches, so the
// app's Config(5, 3) asks after 5 days and 3 launches.
package com.rateapp.reminder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateReminder {

    private static final String PREFS_NAME = "rate_reminder";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_ANSWERED = "answered";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static Config config;

    public static class Config {

        private final int days;
        private final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    private RateReminder() {
    }

    public static void init(Config config) {
        RateReminder.config = config;
    }

    /** Counts this launch and records the first launch time. */
    public static void onLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1);
        editor.apply();
    }

    /** Shows the rate dialog once init was called and its days and launches are both reached. */
    public static void showDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = prefs(context);
        if (config == null || prefs.getBoolean(KEY_ANSWERED, false)) {
            return;
        }
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        boolean daysReached = System.currentTimeMillis() - firstLaunch >= config.days * DAY_MS;
        boolean launchesReached = prefs.getInt(KEY_LAUNCHES, 0) >= config.launches;
        if (!daysReached || !launchesReached) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_ANSWERED, true).apply();
                        openStorePage(context);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit()
                                .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                                .putInt(KEY_LAUNCHES, 0)
                                .apply();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_ANSWERED, true).apply();
                    }
                })
                .show();
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(storeIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(storeIntent(
                    "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent storeIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
