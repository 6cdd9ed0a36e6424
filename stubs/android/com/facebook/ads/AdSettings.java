// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// test devices only matter to a real ad server, so registering one does nothing.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
