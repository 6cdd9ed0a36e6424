/*
 * Splash screen that runs before JG_StartActivity. When a network is reported, it starts
 * ConfigLoadTask, which fetches a remote JSON file into the static appVersion, appUrl and showAds
 * fields. It also prepares an interstitial ad that loads only while showAds is "true". Without a
 * network it shows a dialog whose OK button finishes the activity. Once the config task ends,
 * whether it succeeded or not, a 2-second delay leads to a storage permission check. If the
 * permission is granted the app opens JG_StartActivity; otherwise it asks for the permission, and
 * onRequestPermissionsResult opens that screen when permission is granted.
 */
package com.obdavio.tikfans.tiktokhearts.MoonActivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obdavio.tikfans.tiktokhearts.JG_StartActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoonSplashActivity extends AppCompatActivity {
    /**
     * Public and static, so other classes can reach it. It stays null unless onCreate runs with a
     * network.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Defaults that are used until ConfigLoadTask overwrites them from "JG_appversion",
     * "JG_appurl" and "JG_screenads".
     */
    public static String appVersion = "1.0";
    public static String appUrl = "https://play.google.com/store/apps/details?id=";
    private Handler handler;
    public static boolean adLoaded = true;
    /**
     * Compared against the exact string "true", so any other value stops interstitial loads.
     */
    public static String showAds = "true";
    /**
     * Moves from 0 to 1 on the first ad outcome, whether the ad loaded or failed.
     */
    int adStatus;
    /**
     * Inserted between AdConfig.configBaseUrl and the file name to build the config URL.
     */
    private String remotePath;

    /**
     * Compares dotted versions part by part as whole numbers, a missing part counting as 0, so
     * "1.10" is newer than "1.9". A part that is not a number throws NumberFormatException.
     */
    public static boolean isNewerVersion(String installed, String remote) {
        String[] installedParts = installed.split("\\."), remoteParts = remote.split("\\.");
        for (int i = 0; i < Math.max(installedParts.length, remoteParts.length); i++) {
            // Example: for "1.2" against "1.2.1", the first two parts match, then 0 < 1 on the
            // third part, so the method returns true.
            int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
            int remotePart = i < remoteParts.length ? Integer.parseInt(remoteParts[i]) : 0;
            if (installedPart != remotePart) {
                return installedPart < remotePart;
            }
        }
        return false;
    }

    @TargetApi(23)
    private boolean collectUngrantedPermission(List<String> mPermissionList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    private void requestStoragePermission() {
        List<String> permissionGroup = new ArrayList();
        List<String> permissionList = new ArrayList();
        boolean readPermission = collectUngrantedPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!readPermission) {
            permissionGroup.add("Read Storage");
        }
        if (permissionList.size() > 0) {
            if (permissionGroup.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                }
                return;
            }
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }

    public boolean checkStoragePermission() {
        // Below API 23 permissions are granted at install time, so the check passes at once.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Returns false after starting the request, so the caller must wait for
        // onRequestPermissionsResult to move on.
        requestStoragePermission();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.jg_splash_activity);
        // Marks a test device in the ads SDK so that test ads are served to it.
        AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        remotePath = "/SampleDeveloper/";
        try {
        if (MoonHomeActivity.isNetworkAvailable(this)) {
            // The task runs alongside the ad setup below. The showAds check at the end of this
            // branch usually still sees the default "true", because the config may not have
            // arrived yet.
            new ConfigLoadTask().execute(new Void[0]);
            interstitialAd = new InterstitialAd(this, AdConfig.interstitialPlacementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adLoaded = false;
                    if (adStatus == 0) {
                        adStatus = 1;
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adLoaded = true;
                    if (adStatus == 0) {
                        adStatus = 1;
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if ("true".equals(MoonSplashActivity.showAds)) {
                        MoonSplashActivity.interstitialAd.loadAd();
                    }
                }
            });
            if ("true".equals(showAds)) {
                interstitialAd.loadAd();
            }
        } else { SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText("OOps!").setContentText("Network Not Available! Please Check your Internet Connection!!").setConfirmText("OK").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog alertDialog) {
                    alertDialog.cancel();
                    MoonSplashActivity.this.finish();
                }
            }).show();
        }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        this.handler = new Handler();
    }

    public class ConfigLoadTask extends AsyncTask {
        /**
         * Joins the lines of the body and parses them as one JSON object. Any failure is logged
         * and leaves the defaults in place. The method always returns null, so onPostExecute still
         * moves on to navigation.
         */
        protected Void loadConfig(Void... params) {
            try {
                StringBuilder response = new StringBuilder();
                try {
                    URL url = new URL(AdConfig.configBaseUrl + MoonSplashActivity.this.remotePath + "JG_ObdaVio.txt");
                    HttpURLConnection client = (HttpURLConnection) url.openConnection();
                    BufferedReader r = new BufferedReader(new InputStreamReader(new BufferedInputStream(client.getInputStream())));
                    while (true) {
                        String line = r.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine drops line breaks, so a JSON file split over several lines is
                        // joined without them.
                        response.append(line);
                    }
                    if (response.toString() != null) {
                        JSONObject jsonarray = new JSONObject(response.toString());
                        // getString throws when a key is missing, and fields assigned before that
                        // keep their new values. For example, if "JG_appurl" is missing,
                        // appVersion is updated while appUrl and showAds keep their defaults.
                        MoonSplashActivity.appVersion = jsonarray.getString("JG_appversion");
                        MoonSplashActivity.appUrl = jsonarray.getString("JG_appurl");
                        MoonSplashActivity.showAds = jsonarray.getString("JG_screenads");
                    }
                } catch (MalformedURLException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                } catch (IOException e2) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e2);
                } catch (JSONException e3) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e3);
                }
            } catch (Exception e4) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e4);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread once loadConfig returns. After 2000 ms it opens
         * JG_StartActivity, but only if the storage permission check passes.
         */
        protected void navigateAfterDelay(Void aVoid) {
            super.onPostExecute(aVoid);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(checkStoragePermission()) {
                        startActivity(new Intent(MoonSplashActivity.this, JG_StartActivity.class));
                        MoonSplashActivity.this.finish();
                    }
                }
            }, 2000);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Hands the raw AsyncTask call to the typed loadConfig on the background thread.
            return loadConfig((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            navigateAfterDelay((Void) result);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first result, since the request carries one permission. If it is denied,
        // the splash stays open and nothing more happens in this code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, JG_StartActivity.class));
            finish();
        }
    }
}
