/*
 * Runs the splash screen. If the network is available, it fetches a remote JSON config in the
 * background and, two seconds after the fetch ends, opens JG_StartActivity and closes itself.
 * Offline, it shows a dialog whose OK button closes this screen instead. Independently, it creates
 * the interstitial ad in a static field, reloads it after every dismissal and records each load's
 * outcome in adLoaded. The remote version and URL land in static fields and keep their defaults
 * when the fetch or parse fails.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    public static InterstitialAd interstitialAd;
    public static String remoteAppVersion = "1.0";
    public static String remoteAppUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * Starts true and is then set by each load outcome: true on success, false on error.
     */
    public static boolean adLoaded = true;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private Handler handler;

    /**
     * Moves from 0 to 1 on the first load result, success or failure, and is never reset here.
     */
    int adLoadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.jg_splash_activity);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        prefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // If the connectivity check throws, neither the fetch nor the dialog happens and the
        // screen stays up; the ad setup below still runs.
        try {
            boolean isConnected = MoonHomeActivity.isNetworkAvailable(SplashActivity.this);
            if (isConnected) {
                new ConfigFetchTask().execute();
            } else {
                // The offline path never reaches JG_StartActivity; OK only finishes this activity.
                final SweetAlertDialog updatedialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                updatedialog.setCanceledOnTouchOutside(false);
                updatedialog.setTitleText("OOps!").setContentText("Network Not Available! Please Check your Internet Connection!!").setConfirmText("OK")
                        .showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finish();
                    }
                }).show();
            }
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        handler = new Handler();
        // The ad is created even on the offline path, since this code sits outside the
        // connectivity check.
        interstitialAd = new InterstitialAd(this, AdConfig.interstitialPlacementId);

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


                // Loading again after each dismissal keeps a fresh ad ready for the next show.
                interstitialAd.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                adLoaded = false;

                if (adLoadState == 0) {
                    adLoadState = 1;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

                adLoaded = true;

                if (adLoadState == 0) {
                    adLoadState = 1;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();

    }

    public class ConfigFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Void result = null;
            try {

                // Lines are joined without separators, which JSON parsing tolerates since line
                // breaks between tokens are only whitespace.
                StringBuilder result1 = new StringBuilder();

                try {
                    URL url = new URL(AdConfig.configBaseUrl + "/SampleDev/JG_ObdaVio.txt");
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    InputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result1.append(line);
                    }


                    if (result1.toString() != null) {
                        JSONObject Config = new JSONObject(result1.toString());
                        // getString throws JSONException when a key is missing; the version is
                        // assigned first, so a config lacking only JG_appurl still updates the
                        // version.
                        remoteAppVersion = Config.getString("JG_appversion");
                        remoteAppUrl = Config.getString("JG_appurl");
                    }


                } catch (MalformedURLException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } catch (Exception e2) {
                ThrowableExtension.printStackTrace(e2);
            }

            return result;
        }



        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the fetch, whether it succeeded or not.
            onConfigLoaded(result);
        }

        protected void onConfigLoaded(Void result) {
            super.onPostExecute(result);
                // Example: a fetch taking 1.5 s puts the switch to JG_StartActivity about 3.5 s
                // after the task starts, and finish removes the splash from the back stack.
                handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                startActivity(new Intent(SplashActivity.this, JG_StartActivity.class));
                                SplashActivity.this.finish();
                            }
                        }, 2000);

        }
    }
}
