/*
 * Tests MoonHomeActivity after the splash has run. It covers the feed tab, the search and
 * downloads buttons, and an upload flow that asks for storage before opening a video picker. It
 * also covers the update prompt for a newer static remote version and the offline state.
 * splashFetched nulls MoonSplashActivity.showAds and waits until the config fetch sets it again.
 * Tests that need only the splash's setup call splash() alone.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonDownloadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonFeedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoHomeTest extends AppTestBase {

    /** Runs the splash and waits until its config fetch has set the values the screens read. */
    static void splashFetched() throws Exception {
        // Cleared first because the static may still hold a value from an earlier test, which
        // would end the wait before this fetch.
        MoonSplashActivity.showAds = null;
        splash();
        waitFor(() -> MoonSplashActivity.showAds != null);
    }

    static MoonHomeActivity home() {
        return Robolectric.buildActivity(MoonHomeActivity.class).setup().get();
    }

    // Feed tab first, search button, downloads button shown as the fetched config says.
    @Test
    public void homeShowsFeedTabAndOpensSearchAndDownloads() throws Exception {
        splashFetched();
        MoonHomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // A feed fragment among the attached ones shows that page 0 is the feed.
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MoonFeedFragment));
        home.findViewById(R.id.serachview).performClick();
        assertEquals(MoonSearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        View downloads = home.findViewById(R.id.serachview1);
        assertEquals(View.VISIBLE, downloads.getVisibility());
        // The icon is checked by the drawable resource it was created from, not by pixels.
        assertEquals(R.drawable.ic_downloads, shadowOf(((ImageView) downloads).getDrawable()).getCreatedFromResId());
        downloads.performClick();
        assertEquals(MoonDownloadFragment.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    // Upload asks for the storage permission first, then opens a video picker.
    @Test
    public void uploadAsksForStorageThenPicksAVideo() throws Exception {
        splash();
        MoonHomeActivity home = home();
        home.findViewById(R.id.upload).performClick();
        // Without the permission, the first click only requests it; the request shows up as a
        // started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(home).getAction());
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage();
        // With storage granted, the same click now goes straight to the picker.
        home.findViewById(R.id.upload).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The picker is started for a result under request code 5.
        assertEquals(5, started.requestCode);
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
    }

    // A newer remote version prompts; "Update Now" opens the fetched update URL.
    @Test
    public void newerRemoteVersionPromptsForUpdate() throws Exception {
        splashFetched();
        // Set only after the fetch has finished, since the fetch itself writes appVersion and
        // could overwrite it.
        MoonSplashActivity.appVersion = "1.1";
        MoonHomeActivity home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update App!", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://samplehost.example/app/latest", view.getDataString());
        assertTrue(home.isFinishing());
    }

    // Error path: offline, the no-internet text shows, no pages, search does nothing.
    @Test
    public void offlineShowsNoInternetText() throws Exception {
        splash();
        // The network is marked inactive before the home screen is built, so it is already offline
        // when setup runs.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        MoonHomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_internet).getVisibility());
        assertNull(((ViewPager) home.findViewById(R.id.viewpager)).getAdapter());
        home.findViewById(R.id.serachview).performClick();
        // Offline, the search click starts nothing.
        assertNull(nextStarted(home));
    }
}
