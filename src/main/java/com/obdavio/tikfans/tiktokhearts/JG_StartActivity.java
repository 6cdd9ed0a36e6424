/*
 * Serves as the home menu: five buttons open the store page, the developer page, a share sheet and
 * two in-app screens, and the in-app screens get the shared interstitial shown over them when it
 * is loaded. On creation it runs the rate reminder and loads a native ad into its container. It
 * also compares the installed version name with the remotely supplied one and blocks the screen
 * with an update dialog when the remote one is newer. Leaving is gated by the smile rate dialog
 * until the user has chosen to rate once, which is remembered in AppPrefs.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.rateapp.reminder.RateReminder;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;

public class JG_StartActivity extends AppCompatActivity implements View.OnClickListener {

    protected AppPrefs prefsHelper;

    CardView cardView;
    LinearLayout videoHomeButton,likerButton, rateButton, moreAppButton, shareButton;
    int screenWidth;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private NativeAd nativeAd;
    private String versionName;


    @Override
    public void onBackPressed() {
        // Only the rate button sets the flag, so choosing later brings the dialog back on every
        // exit.
        if (prefsHelper.isRateAppShown()) {
            finish();
        } else {
            // RateDialog.show only builds the dialog; the trailing show() displays it. Both
            // buttons finish the activity after dismissing it.
            RateDialog.show(this, new RateDialogListener() {
                @Override
                public void onLater(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onRate(Dialog dialog) {
                    // The flag is saved synchronously before leaving, so the next exit skips the
                    // dialog.
                    prefsHelper.setRateAppShown(true);
                    StoreHelper.openAppPage(JG_StartActivity.this, getPackageName());
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
    }

    /**
     * Handles all five buttons registered in onCreate, dispatching on the clicked view's id.
     */
    public void onClick(View view)
    {
        // Each case returns after starting its target, so none falls into the next.
        switch (view.getId()) {
            case R.id.llcleaner:
                // Tries the store app first and falls back to the web store page when no activity
                // handles market: links.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    return;
                }

            case R.id.llmoreapp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Dev")));
                return;

            case R.id.llshareapp:
                // Any failure in building or starting the share chooser is ignored, leaving the
                // user on this screen.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Tik Tok Liker");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                    startActivity(Intent.createChooser(intent, "Whats Web Scan"));
                    return;
                } catch (Exception e) {
                    return;
                }

            case R.id.llstatus:
                // The target screen is started first and the ad second, so the ad sits on top and
                // closing it reveals that screen.
                if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(this, JG_LikerTik.class));
                    MoonSplashActivity.interstitialAd.show();
                    return;
                }
                startActivity(new Intent(this, JG_LikerTik.class));
                return;

            case R.id.llwhats:
                // Same pattern as the liker button, for MoonHomeActivity; as the last case it ends
                // without a return.
                if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(this, MoonHomeActivity.class));
                    MoonSplashActivity.interstitialAd.show();
                    return;
                }
                startActivity(new Intent(this, MoonHomeActivity.class));
        }

    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jg_start_activity);

        prefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // RateReminder is configured first, then told of this launch, then asked whether to show
        // its dialog; the calls keep that order.
        RateReminder.init(new RateReminder.Config(5, 3));
        RateReminder.onLaunch(this);
        // Replaces the process-wide VM policy with one that enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        RateReminder.showDialogIfNeeded(this);

        prefsHelper = AppPrefs.getInstance(this);


        videoHomeButton = (LinearLayout)findViewById(R.id.llwhats);
        likerButton = (LinearLayout)findViewById(R.id.llstatus);
        rateButton = (LinearLayout)findViewById(R.id.llcleaner);
        moreAppButton = (LinearLayout)findViewById(R.id.llmoreapp);
        shareButton = (LinearLayout)findViewById(R.id.llshareapp);

        cardView = (CardView)findViewById(R.id.card_view);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams ratingbarParams = new RelativeLayout.LayoutParams((15 * screenWidth) / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ratingbarParams.rightMargin = (-2 * screenWidth) / 100;


        videoHomeButton.setOnClickListener(this);
        likerButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        nativeAd = new NativeAd(this, AdConfig.nativeAdId);

        final LinearLayout adContainer = (LinearLayout)findViewById(R.id.native_ad_container);

        // Only onAdLoaded acts, adding the rendered HEIGHT_300 view to the container; on an error
        // the container stays empty.
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeAdView.render(JG_StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}

            @Override
            public void onMediaDownloaded(Ad ad) {}
        });

        // Request an ad
        nativeAd.loadAd();

        // If the lookup fails, versionName stays null. The comparison then throws below, and the
        // update check is skipped.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Used only by the update check below.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        try {
            // Versions compare part by part as whole numbers, so "1.10" ranks above "1.9". A part
            // that is not a number throws, and the check is skipped.
            if (MoonSplashActivity.isNewerVersion(versionName, MoonSplashActivity.appVersion)) {
                // The dialog can't be cancelled by back or by touching outside, so the confirm
                // button, which opens the update URL and finishes this screen, is the only way
                // out.
                final SweetAlertDialog updatedialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                updatedialog.setCanceledOnTouchOutside(false);
                updatedialog.setCancelable(false);
                updatedialog.setTitleText("Update App!").setContentText("New Pro Update Available Please update App!!")
                        .setConfirmText("Update Now").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoonSplashActivity.appUrl)));
                        sDialog.cancel();
                        finish();
                    }
                }).show();

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
