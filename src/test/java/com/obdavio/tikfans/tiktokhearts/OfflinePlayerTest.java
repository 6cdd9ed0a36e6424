/*
 * Tests MoonOfflineVideoActivity, the pager that plays downloaded files. DownloadsTest and
 * UploadsTest helpers list two downloaded files and tap the second, and the activity is built from
 * the intent that tap starts. shown() finds the fragment whose view sits in the pager's item view
 * at a position. Each MoonVideoFragment holds either a LocalVideo or a CachedVideo, chosen by its
 * autoPlay flag, and playedPath reads the path from whichever one it has.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonOfflineVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonDownloadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonVideoFragment;
import com.obdavio.tikfans.tiktokhearts.model.CachedVideo;
import com.obdavio.tikfans.tiktokhearts.model.LocalVideo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class OfflinePlayerTest extends AppTestBase {

    /** The fragment the pager shows at the position. */
    static MoonVideoFragment shown(MoonOfflineVideoActivity a, int position) throws Exception {
        RecyclerView pager = a.findViewById(R.id.viewpager1);
        // Pages are matched by their view's parent, the item view at position, not by any stored
        // index; if the position is not laid out, page is null and the search fails.
        View page = pager.getLayoutManager().findViewByPosition(position);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoonVideoFragment && f.getView() != null && f.getView().getParent() == page) return (MoonVideoFragment) f;
        }
        throw new AssertionError("no page at " + position);
    }

    /** The path the shown fragment built its player from (local or saved video). */
    static String playedPath(MoonOfflineVideoActivity a, int position) throws Exception {
        MoonVideoFragment f = shown(a, position);
        // When autoPlay is true the fragment holds a LocalVideo in videoInfo; when false it holds
        // a CachedVideo in video.
        return (boolean) field(f, "autoPlay") ? ((LocalVideo) field(f, "videoInfo")).getPath() : ((CachedVideo) field(f, "video")).getPath();
    }

    // The downloaded file tapped plays in the pager over the local videos; at its end it loops.
    @Test
    public void offlinePlayerPlaysTheTappedFileAndLoops() throws Exception {
        // The downloads grid lists two files with these names.
        MoonDownloadFragment d = DownloadsTest.open("Night Beat.mp4", "Shoreline.mp4");
        RecyclerView grid = d.findViewById(R.id.album_recyclerview);
        UploadsTest.tap(grid, 1);
        Intent intent = nextStarted(d);
        MoonOfflineVideoActivity a = Robolectric.buildActivity(MoonOfflineVideoActivity.class, intent).setup().get();
        idle(100);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.viewpager1)).getAdapter().getItemCount());
        // The expected path comes from the downloads fragment's own list, so the check does not
        // depend on how paths are built.
        String tapped = ((List<LocalVideo>) field(d, "videoList")).get(1).getPath();
        assertEquals(tapped, playedPath(a, 1));
        // Seeking to 5000 ms and pausing first makes the end callback's effect visible: the
        // position returns to 0 and playback turns back on.
        Object player = field(shown(a, 1), "player");
        ((Player) player).seekTo(5000);
        ((Player) player).setPlayWhenReady(false);
        // Every listener receives state 4, STATE_ENDED, with playWhenReady true.
        for (Object l : (List<?>) field(player, "listeners")) ((Player.EventListener) l).onPlayerStateChanged(true, 4);
        assertEquals(0L, field(player, "positionMs"));
        assertEquals(true, field(player, "playWhenReady"));
        // Recreated by the system (e.g. on rotation), the screen comes back with its pages.
        ActivityController<MoonOfflineVideoActivity> again = Robolectric.buildActivity(MoonOfflineVideoActivity.class, intent).setup();
        idle(100);
        again.recreate();
        idle(100);
        // Both pages must still be there after recreation.
        assertEquals(2, ((RecyclerView) again.get().findViewById(R.id.viewpager1)).getAdapter().getItemCount());
    }
}
