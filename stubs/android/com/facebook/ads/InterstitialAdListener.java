// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// the extra callbacks of an interstitial listener. No interstitial is ever displayed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
