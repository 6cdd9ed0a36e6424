/*
 * Helpers and tests for the hashtag grid, MoonClickActivity, and the list player it opens;
 * ListPlayerTest imports these helpers statically. A grid is started after the splash with the tag
 * in the "hashtag" extra. grid() waits until the adapter holds an exact count and lays the grid
 * out at a fixed height so that scrolls move it. tapToPlayer builds MoonUserVideoActivity from the
 * intent a tapped cell starts. Paging is observed through the icon_like view, which is visible
 * while a further page is requested and stays hidden once cursor "0" marks the last page.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonClickActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonUserVideoFragment;


import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HashtagGridTest extends AppTestBase {

    /** Starts the hashtag grid as a tapped tag does (openHashtag: extra "hashtag" = "#tag"). */
    static MoonClickActivity openHashtag(String tag) {
        // The splash runs first, which fills the launch statics it fetches (see LaunchTest),
        // before the grid activity is built from the intent.
        splash();
        Intent intent = new Intent(app(), MoonClickActivity.class).putExtra("hashtag", tag);
        return Robolectric.buildActivity(MoonClickActivity.class, intent).setup().get();
    }

    /** Waits for count items in a grid, lays it out 100 px high so that it scrolls. */
    static RecyclerView grid(Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.album_recyclerview);
        // Waiting on an exact count makes callers wait for a specific page: 4 for the first page
        // of #dancechallenge and 5 after the next.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        // At 100 px high the items overflow, so scrollBy actually moves the list and can reach its
        // end.
        return layout(rv, 100);
    }

    /** Scrolls up, then down to the end, as a user looking for more does. */
    static void scrollToEnd(RecyclerView rv) {
        // Scrolling up first and then down gives a real downward scroll to the end from any
        // starting offset.
        rv.scrollBy(0, -5000);
        rv.scrollBy(0, 5000);
    }

    /** Favourite row: first tap shows the saved icon and "Favorite", the second restores it. */
    static void checkFavouriteToggle(Activity a) {
        TextView fav = a.findViewById(R.id.fav);
        ImageView save = a.findViewById(R.id.save);
        // The favourite row is tapped twice, so it ends in its starting state and the helper can
        // run again on the same activity.
        a.findViewById(R.id.fav_layout).performClick();
        assertEquals("Favorite", fav.getText().toString());
        assertEquals(R.drawable.ic_saved, shadowOf(save.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.fav_layout).performClick();
        assertEquals("Add to Favorites", fav.getText().toString());
        assertEquals(R.drawable.save, shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    /** Taps a grid cell and starts the list player with the intent the grid built. */
    static MoonUserVideoActivity tapToPlayer(Activity a, RecyclerView rv, int pos) {
        // Laying out again at 2000 px gives every cell a view holder, so
        // findViewHolderForAdapterPosition does not return null for pos.
        layout(rv, 2000).findViewHolderForAdapterPosition(pos).itemView.performClick();
        Intent next = nextStarted(a);
        assertEquals(MoonUserVideoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MoonUserVideoActivity.class, next).setup().get();
    }

    /** The player page (fragment) shown for a position of the list. */
    static MoonUserVideoFragment page(MoonUserVideoActivity p, int pos) throws Exception {
        // The idle lets the pager attach its fragments before the search; a missing page fails
        // with an AssertionError instead of returning null.
        idle(100);
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoonUserVideoFragment && (int) field(f, "position") == pos) {
                return (MoonUserVideoFragment) f;
            }
        }
        throw new AssertionError("no page " + pos);
    }

    static String song(MoonUserVideoFragment f) {
        return ((TextView) f.getView().findViewById(R.id.song_name)).getText().toString();
    }

    // The hashtag's videos, favourite toggle, tap opens the list player on the tapped video.
    @Test
    public void hashtagGridShowsVideosAndOpensListPlayer() throws Exception {
        MoonClickActivity a = openHashtag("#dancechallenge");
        RecyclerView rv = grid(a, 4);
        assertEquals("#dancechallenge", ((TextView) a.findViewById(R.id.tag)).getText().toString());
        checkFavouriteToggle(a);
        MoonUserVideoActivity p = tapToPlayer(a, rv, 1);
        RecyclerView pager = p.findViewById(R.id.viewpager1);
        assertEquals(4, pager.getAdapter().getItemCount());
        // The player pager holds all 4 videos, and page 1 shows the tapped second cell's song.
        assertEquals("Pan Rhythm", song(page(p, 1)));
    }

    // Rule: scrolling to the end loads the next page; after cursor "0" no further request is made.
    @Test
    public void pagingStopsAtCursorZero() throws Exception {
        MoonClickActivity a = openHashtag("#dancechallenge");
        View loading = a.findViewById(R.id.icon_like);
        RecyclerView rv = grid(a, 4);
        scrollToEnd(rv);
        // The loader shows after the first scroll to the end because page one was not the last.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Once the second page arrives the count is 5, and the next scroll to the end leaves the
        // loader hidden because that page carried cursor "0".
        rv = grid(a, 5);
        scrollToEnd(rv);
        assertEquals(View.GONE, loading.getVisibility());
    }

    // Rule: a tag whose first page is its last (cursor "0") is not fetched again at the end.
    @Test
    public void onePageTagIsNotFetchedAgain() throws Exception {
        MoonClickActivity a = openHashtag("#funnycats");
        scrollToEnd(grid(a, 3));
        assertEquals(View.GONE, a.findViewById(R.id.icon_like).getVisibility());
    }
}
