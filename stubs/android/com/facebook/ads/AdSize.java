// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// the banner size the app asks for. The stand-in banner stays empty whatever the size.
package com.facebook.ads;

public final class AdSize {

    /**
     * This constant holds no dimensions, unlike the SDK's, which stands for a 50 dp high banner.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
