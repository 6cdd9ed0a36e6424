/*
 * Shared ad settings and counters live in mutable statics that every screen and test reads and
 * writes, so a test resets a counter before counting on it.
 */
package com.obdavio.tikfans.tiktokhearts.MoonUtils;

/**
 * Ad placement ids, the host of the remote config file, and the interstitial counters. Each
 * counter starts at 1 and an interstitial is tried when it reaches its gate.
 */
public class AdConfig {

    public static String bannerPlacementId = "BANNER_PLACEMENT_ID_PLACEHOLDER";
    public static String interstitialPlacementId = "INTERSTITIAL_PLACEMENT_ID_PLACEHOLDER";
    public static String nativeAdId = "NATIVE_PLACEMENT_ID_PLACEHOLDER";
    public static String configBaseUrl = "https://samplehost.example";

    public static int adInterval = 3;
    /**
     * Counts taps upward from 1; in DownloadsTest three taps read 2, 3, 1, because the third tap
     * resets it.
     */
    public static int clickCount = 1;
    public static int scrollAdGate = 3;
    public static int scrollAdCount = 1;
    public static int interstitialGate = 3;
    public static int interstitialCount = 1;
}
