/*
 * Drives the home feed, MoonHomeActivity with MoonFeedFragment, against the server's paged feed.
 * It covers the two-column grid, liking, load-more with failure and retry, pull to refresh, the
 * stored device id, tag order, the full-screen player and the interstitial counters. Helpers wait
 * for the first 6 videos, lay the grid out by hand, refresh through the listener, and swap in an
 * ad that counts showings.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonMainActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonFeedFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceIdStore;
import com.obdavio.tikfans.tiktokhearts.adapter.LikeAdapter;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class FeedTest extends AppTestBase {

    /** Interstitial that reports loaded and counts the times it is shown. */
    static class CountingAd extends InterstitialAd {
        int shows;

        CountingAd() {
            // The base constructor needs a context and a placement id.
            super(app(), "test");
        }

        @Override
        public boolean isAdLoaded() {
            // Reporting loaded lets the app's show path run with no network ad.
            return true;
        }

        @Override
        public void show() {
            shows++;
        }
    }

    static RecyclerView feed(MoonHomeActivity home) throws Exception {
        RecyclerView grid = home.findViewById(R.id.album_recyclerview);
        // Waits for the adapter to be set and for the first page's 6 videos.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 6);
        return grid;
    }

    static View row(RecyclerView grid, int position) {
        // Lays the grid out 1280 px high on each call so the requested row has a holder.
        return layout(grid, 1280).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at the position once the screen has laid the grid out again. */
    static View shown(RecyclerView grid, int position) {
        // Idles 100 ms so the screen's own pending layout runs after a click, then reads the
        // holder that layout made, without a manual layout.
        idle(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(RecyclerView grid, int position) {
        return ((TextView) row(grid, position).findViewById(R.id.name)).getText().toString();
    }

    static void refresh(MoonHomeActivity home) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener; calling onRefresh
        // directly acts like a pull without the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    static MoonHomeActivity home() {
        splash();
        // The activity is built after splash has made the interstitial.
        return Robolectric.buildActivity(MoonHomeActivity.class).setup().get();
    }

    // The stand-in's videos fill a two-column grid.
    @Test
    public void feedShowsTheStandInVideosInTwoColumns() throws Exception {
        RecyclerView grid = feed(home());
        assertEquals("@dana_dances", name(grid, 0));
        assertEquals(row(grid, 0).getTop(), row(grid, 1).getTop());
        // 360 is half the 720 px width: row 1 sits in the second column on row 0's line, and row 2
        // starts the next line.
        assertEquals(360, row(grid, 1).getLeft());
        assertTrue(row(grid, 2).getTop() > row(grid, 0).getTop());
        assertEquals("@chef_carl", name(grid, 5));
    }

    // The heart likes only the tapped video; tapping the liked heart undoes it.
    @Test
    public void likeTogglesTheTappedVideo() throws Exception {
        RecyclerView grid = feed(home());
        // Liking hides like_btn and shows icon_like on row 0 only.
        row(grid, 0).findViewById(R.id.like_btn).performClick();
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.like_btn).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.icon_like).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.like_btn).getVisibility());
        // Again and again, with the rows the screen's own layout reuses.
        for (int i = 0; i < 3; i++) {
            // Tapping icon_like unlikes and like_btn likes again, so each round ends liked.
            shown(grid, 0).findViewById(R.id.icon_like).performClick();
            assertEquals(View.VISIBLE, shown(grid, 0).findViewById(R.id.like_btn).getVisibility());
            assertEquals(View.GONE, shown(grid, 0).findViewById(R.id.icon_like).getVisibility());
            shown(grid, 0).findViewById(R.id.like_btn).performClick();
            assertEquals(View.VISIBLE, shown(grid, 0).findViewById(R.id.icon_like).getVisibility());
        }
        // Since the test ends liked, likedIds holds one id; an id added twice, or left behind
        // after an unlike, would make the size larger.
        assertEquals(1, ((List<?>) field(grid.getAdapter(), "likedIds")).size());
    }

    // Error path: a load-more that fails (server gone) is asked for again on the next scroll to the end.
    @Test
    public void failedLoadMoreIsTriedAgain() throws Exception {
        MoonHomeActivity home = home();
        RecyclerView grid = feed(home);
        // loadingIcon is read from the first fragment the activity's manager holds, which is the
        // feed.
        View loading = (View) field(home.getSupportFragmentManager().getFragments().get(0), "loadingIcon");
        // At 300 px high the 6 rows are taller than the view, so the grid can scroll.
        layout(grid, 300);
        server.stop();
        grid.scrollBy(0, 2000);
        // Shown as soon as the end is reached, before the failed request returns.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.GONE);
        // startServer brings up a fresh server whose feed starts over.
        startServer();
        // Backing up 10 px and scrolling down again makes a new scroll to the end.
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 2000);
        // 12 = the 6 shown + the 6 of the retried page.
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
    }

    // Pull to refresh loads the next videos in place of the shown ones.
    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        MoonHomeActivity home = home();
        RecyclerView grid = feed(home);
        refresh(home);
        // After the refresh, the first row shows the user who ended the first page.
        waitFor(() -> "@chef_carl".equals(name(grid, 0)));
        // Still 6, because the fresh page replaces the old one.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("@tom_travels", name(grid, 5));
    }

    // Scrolling to the end appends the next page; a refresh after it shows only the fresh page.
    @Test
    public void scrollingToTheEndLoadsMore() throws Exception {
        MoonHomeActivity home = home();
        RecyclerView grid = feed(home);
        layout(grid, 300);
        grid.scrollBy(0, 2000);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // Position 6 is the first appended video; getUserName gives the name without the "@" that
        // the row shows.
        assertEquals("chef_carl", ((LikeAdapter) grid.getAdapter()).getItems().get(6).getUserName());
        refresh(home);
        // Refresh drops the appended page and leaves 6.
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
    }

    // The device id is made once, stored, and reused by the next feed load.
    @Test
    public void deviceIdIsMadeOnceAndReused() throws Exception {
        feed(home());
        String stored = DeviceIdStore.readStoredDeviceId(app());
        // 19 digits with no leading zero.
        assertTrue(stored.matches("[1-9][0-9]{18}"));
        // Clearing the static id forces the next load to find the id in storage.
        MoonFeedFragment.deviceId = 0L;
        feed(Robolectric.buildActivity(MoonHomeActivity.class).setup().get());
        // The new screen took the stored id rather than making another.
        assertEquals(stored, String.valueOf(MoonFeedFragment.deviceId));
        assertEquals(stored, DeviceIdStore.readStoredDeviceId(app()));
    }

    // Rule: every id the feed makes fits the number its requests send, so it is always stored.
    @Test
    public void madeDeviceIdsAreAlwaysStored() throws Exception {
        MoonHomeActivity home = home();
        feed(home);
        MoonFeedFragment feed = (MoonFeedFragment) home.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 100; i++) {
            // Clearing the preferences file that DeviceIdStore uses makes getDeviceId create a new
            // id each round; mode 0 is MODE_PRIVATE.
            app().getSharedPreferences("device_id_store", 0).edit().clear().commit();
            // Each of 100 new ids has to come back exactly as stored.
            assertEquals(String.valueOf(feed.getDeviceId()), DeviceIdStore.readStoredDeviceId(app()));
        }
    }

    // Tapping a video opens the full-screen player at its position over the feed's list.
    @Test
    public void tapOpensTheFullScreenPlayer() throws Exception {
        MoonHomeActivity home = home();
        RecyclerView grid = feed(home);
        row(grid, 2).performClick();
        Intent next = nextStarted(home);
        assertEquals(MoonMainActivity.class.getName(), next.getComponent().getClassName());
        // The "path" extra is the tapped position, 2.
        assertEquals(2, next.getIntExtra("path", -1));
        // assertSame shows the player reads the adapter's own list through the static videoList,
        // not a copy.
        assertSame(((LikeAdapter) grid.getAdapter()).getItems(), MoonMainActivity.videoList);
        assertEquals("dana_dances", MoonMainActivity.videoList.get(2).getUserName());
    }

    // Rule: a video's tags list its hashtags first, then its mentions, whatever the order in the text.
    @Test
    public void tagsListHashtagsBeforeMentions() throws Exception {
        MoonHomeActivity home = home();
        RecyclerView grid = feed(home);
        MoonFeedFragment feed = (MoonFeedFragment) home.getSupportFragmentManager().getFragments().get(0);
        // A one-video reply written by hand: its text names a mention before a hashtag, and
        // text_extra is empty.
        String answer = "{\"extra\":{\"now\":\"1\"},\"aweme_list\":[{\"aweme_id\":\"9\",\"desc\":\"Hi @chef_carl and #funnycats\","
                + "\"video\":{},\"author\":{\"uid\":\"1\",\"signature\":\"\",\"unique_id\":\"x\"},\"music\":{\"title\":\"t\"},\"text_extra\":[]}]}";
        // Handing the reply to the inner handler appends the video after the 6 shown, at position
        // 6.
        feed.new FeedResponseHandler().onSuccess(200, null, answer.getBytes());
        LikeAdapter adapter = (LikeAdapter) grid.getAdapter();
        assertArrayEquals(new String[]{"#funnycats", "@chef_carl"}, adapter.getItems().get(6).getHashtags());
    }

    // Rule: feed loads and scrolls each try the interstitial every third time, then count from 1.
    @Test
    public void interstitialIsTriedEveryThirdLoadAndScroll() throws Exception {
        MoonHomeActivity home = home();
        RecyclerView grid = feed(home);
        CountingAd ad = new CountingAd();
        // Replaces the splash's interstitial in the static field the app reads.
        MoonSplashActivity.interstitialAd = ad;
        // Reset because the counter is static and shared across tests.
        AdConfig.interstitialCount = 1;
        // Two refreshes move the counter to 2 and then 3 without showing the ad.
        for (int load = 2; load <= 3; load++) {
            refresh(home);
            final int expected = load;
            waitFor(() -> AdConfig.interstitialCount == expected);
        }
        assertEquals(0, ad.shows);
        refresh(home);
        // The third refresh hits the gate of 3, shows the ad once and resets the counter to 1.
        waitFor(() -> AdConfig.interstitialCount == 1);
        assertEquals(1, ad.shows);
        // The grid needs a laid-out height before it can scroll at all.
        layout(grid, 300);
        AdConfig.scrollAdCount = 1;
        grid.scrollBy(0, 10);
        grid.scrollBy(0, 10);
        assertEquals(1, ad.shows);
        // The third 10 px scroll reaches scrollAdGate and shows the ad a second time, leaving the
        // counter back at 1.
        grid.scrollBy(0, 10);
        assertEquals(2, ad.shows);
        assertEquals(1, AdConfig.scrollAdCount);
    }
}
