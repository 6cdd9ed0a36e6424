// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// an interstitial that never loads. loadAd reports a "No fill" error to the listener from the
// main thread, isAdLoaded stays false and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.postNoFill(this, adListener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
