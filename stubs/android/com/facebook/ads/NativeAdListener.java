// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// the extra callback of a native ad listener. No media is ever downloaded.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
