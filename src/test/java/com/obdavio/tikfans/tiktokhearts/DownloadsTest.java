/*
 * Drives MoonDownloadFragment, which Robolectric builds as an activity, over files written into
 * the Fan Hearts folder on external storage. The grid lists them, a tap opens
 * MoonOfflineVideoActivity with the position, and an empty folder shows the no-video text.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonOfflineVideoActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonDownloadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.AdConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class DownloadsTest extends AppTestBase {

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Fan Hearts");
    }

    static MoonDownloadFragment open(String... files) throws Exception {
        splash();
        folder().mkdirs();
        // Writes a short text body for each name; the folder is made first so the writes succeed.
        for (String name : files) Files.write(new File(folder(), name).toPath(), ("video " + name).getBytes());
        return Robolectric.buildActivity(MoonDownloadFragment.class, new Intent(app(), MoonDownloadFragment.class)).setup().get();
    }

    // The folder's files in the grid; taps open the offline player, interstitial counter 2, 3, 1.
    @Test
    public void downloadsListFilesAndTapsOpenOfflinePlayer() throws Exception {
        MoonDownloadFragment d = open("Night Beat.mp4", "Shoreline.mp4");
        RecyclerView grid = d.findViewById(R.id.album_recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        // clickCount is static and shared, so it is reset before counting.
        AdConfig.clickCount = 1;
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            UploadsTest.tap(grid, 1);
            Intent next = nextStarted(d);
            assertEquals(MoonOfflineVideoActivity.class.getName(), next.getComponent().getClassName());
            // The "path" extra carries the tapped position, 1, not a file path.
            assertEquals(1, next.getIntExtra("path", -1));
            counts.append(AdConfig.clickCount);
        }
        // Each tap advances the counter: 1 to 2, 2 to 3, then 3 back to 1 at the gate.
        assertEquals("231", counts.toString());
    }

    // Harmless mistake: an empty downloads folder shows the no-video text.
    @Test
    public void emptyFolderShowsNoVideo() throws Exception {
        MoonDownloadFragment d = open();
        TextView none = d.findViewById(R.id.no_video);
        assertEquals(View.VISIBLE, none.getVisibility());
        // With no files the adapter is never set, so getAdapter gives null.
        assertEquals(null, ((RecyclerView) d.findViewById(R.id.album_recyclerview)).getAdapter());
    }
}
