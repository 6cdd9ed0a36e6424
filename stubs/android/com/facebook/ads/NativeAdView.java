// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// renders a native ad as an empty view. The app only calls it after a load succeeds, which
// never happens with these stand-ins.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
