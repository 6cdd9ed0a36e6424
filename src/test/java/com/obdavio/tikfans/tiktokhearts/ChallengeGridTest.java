/*
 * Drives MoonSearchdataActivity, the challenge grid, against the server's challenge data. It
 * checks the first page and header, the favourite toggle, opening the list player on a tapped
 * video, and how paging stops at cursor "0" or after an unreadable page.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchdataActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.obdavio.tikfans.tiktokhearts.HashtagGridTest.*;
import static org.junit.Assert.assertEquals;

public class ChallengeGridTest extends AppTestBase {

    /** Starts the challenge grid as a search result does (openSearchData: extras "id" and "hashtag"). */
    static MoonSearchdataActivity openChallenge(String id, String name) {
        // splash runs first so the interstitial the screen may show exists.
        splash();
        Intent intent = new Intent(app(), MoonSearchdataActivity.class).putExtra("id", id).putExtra("hashtag", name);
        return Robolectric.buildActivity(MoonSearchdataActivity.class, intent).setup().get();
    }

    // The challenge's videos by id, favourite toggle, tap opens the list player on the tapped video.
    @Test
    public void challengeGridShowsVideosAndOpensListPlayer() throws Exception {
        MoonSearchdataActivity a = openChallenge("1600000000000000003", "cookingtime");
        // The grid helper is given the expected row count: 4 here, the first page.
        RecyclerView rv = grid(a, 4);
        assertEquals("#cookingtime", ((TextView) a.findViewById(R.id.tag)).getText().toString());
        checkFavouriteToggle(a);
        MoonUserVideoActivity p = tapToPlayer(a, rv, 3);
        RecyclerView pager = p.findViewById(R.id.viewpager1);
        // The player receives the whole first page of 4 videos, not just the tapped one.
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals("Toast Thief", song(page(p, 3)));
    }

    // Rule: dancechallenge pages 4 then 1; after cursor "0" scrolling makes no further request.
    @Test
    public void pagingStopsAtCursorZero() throws Exception {
        MoonSearchdataActivity a = openChallenge("1600000000000000001", "dancechallenge");
        // This screen's loading animation has the id icon_like.
        View loading = a.findViewById(R.id.icon_like);
        RecyclerView rv = grid(a, 4);
        scrollToEnd(rv);
        // Visible because the first page's cursor was not "0", so reaching the end starts a fetch.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // 4 + 1 = 5 rows once the second page, whose cursor is "0", arrives.
        rv = grid(a, 5);
        scrollToEnd(rv);
        // Stays hidden, because with cursor "0" the end of the list sends no request.
        assertEquals(View.GONE, loading.getVisibility());
    }

    // Error path: an unreadable next page hides the loading animation and leaves paging on.
    @Test
    public void unreadablePageStopsLoadingAndKeepsPaging() throws Exception {
        MoonSearchdataActivity a = openChallenge("1600000000000000001", "dancechallenge");
        View loading = a.findViewById(R.id.icon_like);
        scrollToEnd(grid(a, 4));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Feeds the inner handler a body with a cursor but no video list, as a status-200 reply
        // with no headers would arrive.
        a.new SearchResponseHandler().onSuccess(200, null, "{\"cursor\":\"4\"}".getBytes());
        assertEquals(View.GONE, loading.getVisibility());
        // canLoadMore stays true, so the next scroll to the end asks for the page again.
        assertEquals(true, field(a, "canLoadMore"));
    }

    // Rule: a challenge whose first page is its last (cursor "0") is not fetched again at the end.
    @Test
    public void onePageChallengeIsNotFetchedAgain() throws Exception {
        MoonSearchdataActivity a = openChallenge("1600000000000000004", "travelvlog");
        scrollToEnd(grid(a, 4));
        assertEquals(View.GONE, a.findViewById(R.id.icon_like).getVisibility());
    }
}
