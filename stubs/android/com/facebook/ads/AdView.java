// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// an empty banner view. loadAd never fills it: it reports a "No fill" error to the listener
// from the main thread, the way a banner without an ad to show would. With no ad it takes no
// height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.postNoFill(this, adListener);
    }

    /** Drops the listener; no ad was ever loaded, so there is nothing else to release. */
    public void destroy() {
        adListener = null;
    }
}
