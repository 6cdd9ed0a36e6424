/*
 * Tests of JG_LikerTik, a WebView screen opened after the splash. They cover the URL the page
 * loads, its options menu, how its WebViewClient handles links and load errors, and back handling.
 * The WebView is inspected through Robolectric's ShadowWebView, which records loaded URLs and
 * data, go-back calls and the installed client.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LikerPageTest extends AppTestBase {

    /**
     * Every link check builds on this base URL; "more" and "rate_app" are paths under it.
     */
    static final String PAGE = "https://samplehost.example/tokOS/";

    /** Opens the liker page after the splash, as the start menu's button does. */
    static JG_LikerTik liker() {
        splash();
        return Robolectric.buildActivity(JG_LikerTik.class).setup().get();
    }

    static ShadowWebView web(JG_LikerTik a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    @Test // The page loads its URL; menu Rate opens the store, Feedback a mail chooser
    public void pageLoadsItsUrlAndMenuRatesAndSendsFeedback() {
        JG_LikerTik a = liker();
        assertEquals(PAGE, web(a).getLastLoadedUrl());
        shadowOf(a).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + a.getPackageName(), nextStarted(a).getDataString());
        shadowOf(a).clickMenuItem(R.id.action_feedback);
        // Feedback starts a chooser, and the address is checked on the mail intent it wraps.
        Intent mail = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@samplehost.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test // Rule: links stay in the page; a rate_app link also opens the store
    public void linksStayInPageAndRateAppOpensStore() {
        JG_LikerTik a = liker();
        WebView w = a.findViewById(R.id.webview);
        WebViewClient client = web(a).getWebViewClient();
        // A true result means the client loaded the link into the same WebView itself and started
        // nothing.
        assertTrue(client.shouldOverrideUrlLoading(w, PAGE + "more"));
        assertEquals(PAGE + "more", web(a).getLastLoadedUrl());
        assertNull(nextStarted(a));
        // The return value is not checked here; the rate_app link is loaded in the page and also
        // starts the store intent.
        client.shouldOverrideUrlLoading(w, PAGE + "rate_app");
        assertEquals(PAGE + "rate_app", web(a).getLastLoadedUrl());
        assertEquals("market://details?id=" + a.getPackageName(), nextStarted(a).getDataString());
    }

    @Test // Error path: a load error shows the offline page
    public void loadErrorShowsOfflinePage() {
        JG_LikerTik a = liker();
        web(a).getWebViewClient().onReceivedError(a.findViewById(R.id.webview), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        // The offline page is loaded as data rather than as a URL, so it shows up in
        // getLastLoadData.
        assertTrue(web(a).getLastLoadData().data.contains("No Internet Connection"));
    }

    @Test // Back: goes back in the page history, and leaves when none is left
    public void backGoesBackInHistoryThenLeaves() throws Exception {
        // lastBackPressTime is static, so it is reset to 0 before the activity exists; otherwise a
        // value left by an earlier test could affect the first press.
        Field last = JG_LikerTik.class.getDeclaredField("lastBackPressTime");
        last.setAccessible(true);
        last.set(null, 0L);
        JG_LikerTik a = liker();
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // Idling 2100 ms separates the two presses, so the leaving press is not measured against
        // the first one.
        idle(2100);
        web(a).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
