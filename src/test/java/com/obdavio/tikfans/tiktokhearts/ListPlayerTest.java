/*
 * Tests of the list player, MoonUserVideoActivity, as the hashtag grid opens it, using
 * HashtagGridTest's helpers through a static import. openPlayer opens #funnycats, waits for its 3
 * videos and taps the first, so page 0 plays id ...0004 with the song "Whisker Waltz". Play state
 * and the end-of-video callbacks are driven through the fragment's player. Downloads are checked
 * on external storage and read back through the FileProvider.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apistub.VideoApiServer;

import com.google.android.exoplayer2.Player;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonClickActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchUserActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonUserVideoFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.obdavio.tikfans.tiktokhearts.HashtagGridTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ListPlayerTest extends AppTestBase {

    /** The list player as the hashtag grid opens it: #funnycats (v04, v08, v11), first video tapped. */
    static MoonUserVideoActivity openPlayer() throws Exception {
        MoonClickActivity grid = openHashtag("#funnycats");
        return tapToPlayer(grid, grid(grid, 3), 0);
    }

    // Tap pauses and resumes, the avatar opens the user page, the end of a video moves to the next.
    @Test
    public void playerTogglesPlayOpensUserAndMovesOnAtEnd() throws Exception {
        // userId is static, so it is cleared first; that way the later assert proves the avatar
        // click set it.
        MoonSearchUserActivity.setUserId(null);
        MoonUserVideoActivity p = openPlayer();
        MoonUserVideoFragment f = page(p, 0);
        View play = f.getView().findViewById(R.id.play);
        f.getView().findViewById(R.id.layout).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(false, field(field(f, "player"), "playWhenReady"));
        f.getView().findViewById(R.id.layout).performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(true, field(field(f, "player"), "playWhenReady"));

        f.getView().findViewById(R.id.user_profile).performClick();
        assertEquals(MoonSearchUserActivity.class.getName(), nextStarted(p).getComponent().getClassName());
        // The avatar passes the video's user id by setting the static
        // MoonSearchUserActivity.userId, not through an intent extra.
        assertEquals("6500000000000000001", MoonSearchUserActivity.userId);

        RecyclerViewPager pager = p.findViewById(R.id.viewpager1);
        // The listener list is copied, so listeners added or removed during the callbacks cannot
        // break the loop. Each one receives state 4, STATE_ENDED.
        for (Object l : new ArrayList<>((List<?>) field(field(f, "player"), "listeners"))) {
            ((Player.EventListener) l).onPlayerStateChanged(true, 4);
        }
        // The 2 s idle lets the pager finish moving before its position is read.
        idle(2000);
        assertEquals(1, pager.getCurrentPosition());
    }

    // Error path: recreated by the system, the player keeps its pages; started with no list, it shows none.
    @Test
    public void playerSurvivesRecreationAndAMissingList() throws Exception {
        MoonClickActivity grid = openHashtag("#funnycats");
        // The intent carries no extras, so the player can only show the list that the grid tap
        // stored in the static videos field.
        Intent intent = new Intent(app(), MoonUserVideoActivity.class);
        // The tap is made only to fill that static list; the intent it starts is not used.
        tapToPlayer(grid, grid(grid, 3), 0);
        ActivityController<MoonUserVideoActivity> player = Robolectric.buildActivity(MoonUserVideoActivity.class, intent).setup();
        idle(100);
        // recreate() runs the destroy and re-create cycle, and all 3 pages must come back.
        player.recreate();
        idle(100);
        assertEquals(3, ((RecyclerView) player.get().findViewById(R.id.viewpager1)).getAdapter().getItemCount());
        Field list = MoonUserVideoActivity.class.getDeclaredField("videos");
        list.setAccessible(true);
        // With the static list cleared, the player must start with an empty pager instead of
        // throwing.
        list.set(null, null);
        MoonUserVideoActivity empty = Robolectric.buildActivity(MoonUserVideoActivity.class, intent).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.viewpager1)).getAdapter().getItemCount());
    }

    // Download writes "<song>.mp4" with the served bytes; share sends that file through the FileProvider.
    @Test
    public void downloadWritesSongFileAndShareSendsIt() throws Exception {
        grantStorage();
        MoonUserVideoActivity p = openPlayer();
        MoonUserVideoFragment f = page(p, 0);
        File file = new File(Environment.getExternalStorageDirectory(),
                app().getString(R.string.app_name) + "/Whisker Waltz.mp4");
        f.getView().findViewById(R.id.download).performClick();
        // The end of each download or share is detected by the progress bar going back to GONE.
        waitFor(() -> f.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The file must hold exactly the 2048 bytes served for id ...0004.
        assertArrayEquals(VideoApiServer.videoBytes("6700000000000000004", 2048), Files.readAllBytes(file.toPath()));

        f.getView().findViewById(R.id.share).performClick();
        waitFor(() -> f.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Here the chooser action itself is checked before the wrapped send intent is read.
        Intent chooser = nextStarted(p);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obdavio.tikfans.tiktokhearts.provider", uri.getAuthority());
        // Reading the URI back through the content resolver shows the provider serves all 2048
        // bytes of the downloaded file.
        assertEquals(2048, app().getContentResolver().openInputStream(uri).readAllBytes().length);
    }
}
