/*
 * Covers the uploads tab, both on a user page and on the profile tab. scrollPosts opens a user
 * page through UserPageTest, waits for the first page of posts and scrolls the tab past its end,
 * which is where the next page is requested. tap lays the list out and clicks one row. One test
 * loads a second page and opens the list player on the tapped row, and one checks that a
 * single-page user loads nothing more. A third seeds a saved video in SharedPreferences and opens
 * it in the offline player.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonMainActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonOfflineVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchUserActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.DeviceIdStore;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class UploadsTest extends AppTestBase {

    static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that were never laid out, so the
        // list goes through layout at 1280 first.
        layout(list, 1280).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the user's page, waits for the first page of posts and scrolls the uploads tab to its bottom. */
    static MoonSearchUserActivity scrollPosts(String userId, int firstPage) throws Exception {
        MoonSearchUserActivity p = UserPageTest.open(userId);
        waitFor(() -> ProfileTest.uploads(p) != null && ProfileTest.uploads(p).getAdapter().getItemCount() == firstPage);
        idle(100);
        NestedScrollView scroll = ProfileTest.fragment(p, MoonMyUploadFragment.class).getView().findViewById(R.id.nestedScrollView);
        // 10000 exceeds the content height here, and NestedScrollView clamps scrollTo, so this
        // lands exactly at the bottom.
        scroll.scrollTo(0, 10000);
        return p;
    }

    // A user's posts, second page on scrolling to the bottom, tap opens the list player.
    @Test
    public void userPostsPageAndOpenTheListPlayer() throws Exception {
        MoonSearchUserActivity p = scrollPosts("6500000000000000001", 4);
        RecyclerView list = ProfileTest.uploads(p);
        // A first page of 4 plus a second page of 1 gives 5.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        tap(list, 4);
        Intent intent = nextStarted(p);
        // Joining the class name and the "path" extra lets one assert check both: the tapped index
        // 4 travels as "path".
        assertEquals(MoonUserVideoActivity.class.getName() + 4, intent.getComponent().getClassName() + intent.getIntExtra("path", -1));
        MoonUserVideoActivity player = Robolectric.buildActivity(MoonUserVideoActivity.class, intent).setup().get();
        // The player's list holds all 5 loaded posts, not just the tapped one.
        assertEquals(5, ((RecyclerView) player.findViewById(R.id.viewpager1)).getAdapter().getItemCount());
    }

    // Rule: posts that fit on one page (max_cursor "0") are not fetched again at the bottom.
    @Test
    public void onePageOfPostsIsNotFetchedAgain() throws Exception {
        MoonSearchUserActivity p = scrollPosts("6500000000000000002", 4);
        // User ...002 fits on one page (max_cursor "0"), so after scrolling to the bottom
        // icon_like must still be GONE.
        assertEquals(View.GONE, ProfileTest.fragment(p, MoonMyUploadFragment.class).getView().findViewById(R.id.icon_like).getVisibility());
    }

    // Without a user (profile tab): the saved videos; tap opens the offline player on that file.
    @Test
    public void savedVideosOpenTheOfflinePlayer() throws Exception {
        splash();
        String path = app().getExternalFilesDir(null) + "/Night Beat.mp4";
        // The saved list is a JSON array of objects with a "path" under the key "saved_videos";
        // this one entry yields one row.
        app().getSharedPreferences("saved_videos", Context.MODE_PRIVATE).edit()
                .putString("saved_videos", "[{\"path\":\"" + path + "\"}]").commit();
        DeviceIdStore.saveDeviceId(app(), "8086629152608319160");
        // videoList is static, so it is replaced with an empty list before the activity is built.
        MoonMainActivity.videoList = new ArrayList<>();
        MoonMainActivity main = Robolectric.buildActivity(MoonMainActivity.class).setup().get();
        main.findViewById(R.id.profile).performClick();
        waitFor(() -> ProfileTest.uploads(main) != null);
        assertEquals(1, ProfileTest.uploads(main).getAdapter().getItemCount());
        tap(ProfileTest.uploads(main), 0);
        Intent intent = nextStarted(main);
        assertEquals(MoonOfflineVideoActivity.class.getName(), intent.getComponent().getClassName());
        MoonOfflineVideoActivity player = Robolectric.buildActivity(MoonOfflineVideoActivity.class, intent).setup().get();
        // The offline player must be handed the exact file path stored in the preferences.
        assertEquals(path, OfflinePlayerTest.playedPath(player, 0));
    }
}
