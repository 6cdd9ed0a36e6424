/*
 * Shows the main web page in a WebView under a banner ad, and shows the shared interstitial ad on
 * a repeating timer and when the user leaves. Page links stay in the same WebView, and links
 * containing "rate_app" also go to StoreHelper. Any load error swaps in a built-in offline page. A
 * progress dialog follows each page load. The ad timer starts in onCreate, is cancelled in onStop
 * and is restarted in onResume, while the back key walks the WebView history before leaving.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;

public class JG_LikerTik extends AppCompatActivity {
    private static long lastBackPressTime;
    private CountDownTimer adTimer;
    private int firstAdDelay = 60000;
    /**
     * Also passed as the tick spacing, which changes nothing since onTick is empty.
     */
    private int adInterval = 140000;
    /**
     * Set to 1 by onStop, so onResume restarts the timer only after a stop, not on the first
     * resume after onCreate.
     */
    private int timerStopped = 0;
    private ProgressDialog progressDialog;
    private AdView adView;

    private void loadBannerAd() {
        this.adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.adView);
        // All callbacks are empty, so a failed load just leaves the banner blank.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.adView.loadAd();
    }

    /**
     * With page history the WebView steps back; with none, the interstitial shows if it is loaded
     * and the screen closes.
     */
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webview);
        // A second press within two seconds always leaves the screen
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
                MoonSplashActivity.interstitialAd.show();
            }
            super.onBackPressed();
        }
        // Stored on every press in a static field: presses at 0 s and 1.5 s first step back in the
        // page, then exit.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadBannerAd();
        final WebView webView = findViewById(R.id.webview);
        webView.loadUrl("https://samplehost.example/tokOS/");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebViewClient(new WebViewClient() {
            // Any load error replaces the whole page with the inline offline message, so the
            // failing page is not retried.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String errorPageHead = "<html><head><meta charset='utf-8' /><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1.0, user-scalable=no' /></head><body><style>.error-template {padding: 40px 15px;text-align: center;} .error-actions {margin-top:15px;margin-bottom:15px;} .error-actions .btn { margin-right:10px; }</style>";
                webView.loadData(errorPageHead + "<div class=\"container\"><div class=\"row\"><div class=\"error-template\"><h1>Oops!</h1><h2>No Internet Connection</h2><div class=\"error-details\"><b>Please check your internet setting and restart the app. </b><br></div></div></div>\n" + "</body></html>", "text/html", null);
            }

            // Returning true keeps every link in this WebView; a "rate_app" URL is loaded here too
            // and is also passed to StoreHelper.openAppPage with this app's package name.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.contains("rate_app")) {
                    StoreHelper.openAppPage(JG_LikerTik.this, getPackageName());
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // One dialog per page load: it is made on the first progress callback, then
                // dismissed and cleared at 100 so the next load makes a fresh one.
                if (JG_LikerTik.this.progressDialog == null) {
                    JG_LikerTik.this.progressDialog = new ProgressDialog(JG_LikerTik.this);
                    JG_LikerTik.this.progressDialog.show();
                }
                JG_LikerTik.this.progressDialog.setMessage("Loading...");
                if (progress == 100) {
                    JG_LikerTik.this.progressDialog.dismiss();
                    JG_LikerTik.this.progressDialog = null;
                }
            }
        });
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (this.adTimer != null) {
            this.adTimer.cancel();
        }
        // The first interstitial comes 60 s after onCreate, then every 140 s (200 s, 340 s, ...)
        // while the screen isn't stopped.
        this.adTimer = new RedirectTimer(this.firstAdDelay, this.adInterval);
        this.adTimer.start();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        // The market: link opens the store app, falling back to the web store page when nothing
        // handles it; this branch still takes its return value from the superclass call below.
        if (id == R.id.action_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        if (id == R.id.action_feedback) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/email");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@samplehost.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact - Tok Liker App");
            emailIntent.setPackage("com.google.android.gm");
            startActivity(Intent.createChooser(emailIntent, "Send"));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void onResume() {
        super.onResume();
        // start() runs the countdown from its full length, so after a stop the next ad is a whole
        // period away: 60 s for the first timer, 140 s once a RedirectTimer has replaced it.
        if (this.timerStopped == 1) {
            this.timerStopped = 0;
            this.adTimer.start();
        }
    }

    protected void onStop() {
        super.onStop();
        this.timerStopped = 1;
        if (this.adTimer != null) {
            this.adTimer.cancel();
        }
    }

    protected void onDestroy() {
        // A page still loading leaves its progress dialog open, so it is dismissed with the screen.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.adView.destroy();
        super.onDestroy();
    }

    // Shows the interstitial ad when it runs out, then restarts with the regular interval
    public class RedirectTimer extends CountDownTimer {
        public RedirectTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each finish stores a new timer in adTimer, so onStop and onResume act on the current
         * one.
         */
        public void onFinish() {
            if (MoonSplashActivity.interstitialAd.isAdLoaded()) {
                MoonSplashActivity.interstitialAd.show();
            }
            JG_LikerTik.this.adTimer = new RedirectTimer(JG_LikerTik.this.adInterval, JG_LikerTik.this.adInterval);
            JG_LikerTik.this.adTimer.start();
        }

        public void onTick(long millisUntilFinished) {
        }
    }
}
