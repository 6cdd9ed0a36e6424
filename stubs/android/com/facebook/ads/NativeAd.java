// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// a native ad that never loads. loadAd reports a "No fill" error to the listener from the
// main thread.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.postNoFill(this, adListener);
    }
}
