// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// the common type of the app's banner, interstitial and native ads. No ad ever loads.
package com.facebook.ads;

public interface Ad {
}
