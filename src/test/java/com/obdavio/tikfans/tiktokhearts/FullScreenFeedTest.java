/*
 * Robolectric tests for the full-screen vertical feed, MoonMainActivity, reached the way a user
 * reaches it: tap a row of the home feed grid, then build MoonMainActivity from the intent that
 * tap started. open, page and text are the shared helpers, and open waits until the fragment for
 * the tapped position has a view, so tests can read that page's views directly. The tests share
 * static state across activities: MoonMainActivity.videoList and MoonHomeActivity.needsRefresh.
 * needsRefresh is cleared before each download or share and then polled as the signal that the
 * work has finished.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apistub.VideoApiServer;

import com.google.android.exoplayer2.Player;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonClickActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonMainActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserProfileActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.VideoItemFragment;
import com.obdavio.tikfans.tiktokhearts.MoonUtils.TagView;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FullScreenFeedTest extends AppTestBase {

    /** Opens the full-screen feed the way the feed grid does: tap on the video at the position. */
    static MoonMainActivity open(int position) throws Exception {
        // The row at position is clicked on the real home grid, so the home activity itself builds
        // the intent the full-screen feed receives.
        MoonHomeActivity home = FeedTest.home();
        FeedTest.row(FeedTest.feed(home), position).performClick();
        // nextStarted(home) yields the intent the click started, and setup() takes the activity
        // through create, start and resume so the pager exists.
        MoonMainActivity main = Robolectric.buildActivity(MoonMainActivity.class, nextStarted(home)).setup().get();
        // The pager adds its page fragments after setup returns, so this waits for the fragment at
        // position; returning earlier would leave callers with a null page.
        waitFor(() -> page(main, position) != null);
        return main;
    }

    static VideoItemFragment page(MoonMainActivity main, int position) throws Exception {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a fragment that already has a view counts, so text() and the findViewById calls
            // on the result have a view to search. When nothing matches, the method returns null,
            // which open polls on.
            if (f instanceof VideoItemFragment && (int) field(f, "position") == position && f.getView() != null) {
                return (VideoItemFragment) f;
            }
        }
        return null;
    }

    static String text(VideoItemFragment page, int id) {
        // This throws if the page has no view or id is not a TextView; pages from page() had a
        // view when they were found.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    // Vertical pager over the feed's list at the tapped video; the end loads more.
    @Test
    public void pagerShowsTheFeedAndLoadsMoreAtTheEnd() throws Exception {
        MoonMainActivity main = open(2);
        RecyclerViewPager pager = main.findViewById(R.id.viewpager1);
        // Six is the size of the first feed page, and tapping row 2 opens the pager at index 2 of
        // that same list.
        assertEquals(6, pager.getAdapter().getItemCount());
        assertEquals(2, pager.getCurrentPosition());
        assertEquals("@dana_dances", text(page(main, 2), R.id.username));
        assertEquals("Floor Filler", text(page(main, 2), R.id.song_name));
        // Scrolling to the last index (5 of 6) starts the next request, and the count of 12 shows
        // a second page of 6 appended after the first.
        pager.scrollToPosition(5);
        waitFor(() -> pager.getAdapter().getItemCount() == 12);
        // Index 6 is the first item of the appended page, read from the static
        // MoonMainActivity.videoList.
        assertEquals("chef_carl", MoonMainActivity.videoList.get(6).getUserName());
        assertEquals("6700000000000000007", MoonMainActivity.videoList.get(6).getId());
    }

    // Bottom bar: home reloads the feed, search opens the search screen, profile the saved list.
    @Test
    public void bottomBarReloadsSearchesAndShowsProfile() throws Exception {
        MoonMainActivity main = open(0);
        RecyclerViewPager pager = main.findViewById(R.id.viewpager1);
        main.findViewById(R.id.home).performClick();
        // The size alone is already 6 before the reload, so the wait also checks the first user.
        // chef_carl at index 0 shows the list was replaced, not appended.
        waitFor(() -> MoonMainActivity.videoList.size() == 6 && "chef_carl".equals(MoonMainActivity.videoList.get(0).getUserName()));
        assertEquals(6, pager.getAdapter().getItemCount());
        main.findViewById(R.id.search).performClick();
        // A short idle lets the click's queued work run before the started intent is read.
        idle(100);
        assertEquals(MoonSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.profile).performClick();
        idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framlayout) instanceof MoonMyUploadFragment);
        // The Back label over the white list brings its own backdrop, unlike its text's colour.
        TextView back = (TextView) ((ViewGroup) main.findViewById(R.id.back).getParent()).getChildAt(1);
        // The cast expects the label's background to be a ColorDrawable; any other drawable fails
        // the test with a ClassCastException.
        assertNotEquals(back.getCurrentTextColor(), ((ColorDrawable) back.getBackground()).getColor());
    }

    // A tap pauses the video and shows the play icon; a second tap plays again.
    @Test
    public void tapPausesAndResumes() throws Exception {
        VideoItemFragment page = page(open(0), 0);
        View layout = page.getView().findViewById(R.id.layout);
        // Both the play icon and the player's playWhenReady flag are checked, so the UI and the
        // player state have to change together on each tap.
        layout.performClick();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.play).getVisibility());
        // The flag is read from the player object the fragment holds in its player field, not from
        // the view.
        assertFalse((boolean) field(field(page, "player"), "playWhenReady"));
        layout.performClick();
        assertEquals(View.GONE, page.getView().findViewById(R.id.play).getVisibility());
        assertTrue((boolean) field(field(page, "player"), "playWhenReady"));
    }

    // A hashtag opens the hashtag grid; a mention does not.
    @Test
    public void hashtagOpensTheHashtagGrid() throws Exception {
        MoonMainActivity main = open(0);
        TagView tags = page(main, 0).getView().findViewById(R.id.hashtag);
        // Child order is fixed: index 0 holds the hashtag and index 1 the mention @chef_carl.
        assertEquals("@chef_carl", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        // The mention is clicked first, and the null result shows it starts nothing. It also
        // leaves the queue empty, so the next intent read is the hashtag's.
        assertNull(nextStarted(main));
        tags.getChildAt(0).performClick();
        Intent next = nextStarted(main);
        assertEquals(MoonClickActivity.class.getName(), next.getComponent().getClassName());
        // The extra keeps its leading '#'.
        assertEquals("#dancechallenge", next.getStringExtra("hashtag"));
    }

    // Download writes "<song name>.mp4" into the app's folder; share sends that file.
    @Test
    public void downloadWritesTheSongFileAndShareSendsIt() throws Exception {
        MoonMainActivity main = open(0);
        View page = page(main, 0).getView();
        // needsRefresh is static and marks completion, so it is cleared before each click; if it
        // were left true, waitFor would return at once.
        MoonHomeActivity.needsRefresh = false;
        page.findViewById(R.id.download).performClick();
        waitFor(() -> MoonHomeActivity.needsRefresh);
        // The path is external storage, then a folder named after app_name, then the first video's
        // song name "Night Beat" plus ".mp4".
        File file = new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name) + "/Night Beat.mp4");
        // The file must equal VideoApiServer.videoBytes for id ...0001 and 4096, so the download
        // writes the served body unchanged.
        assertArrayEquals(VideoApiServer.videoBytes("6700000000000000001", 4096), Files.readAllBytes(file.toPath()));
        // The first insert into the content resolver registers the file with MediaStore under its
        // absolute path in the DATA column.
        ContentValues media = shadowOf(app().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), media.getAsString(MediaStore.Video.VideoColumns.DATA));
        MoonHomeActivity.needsRefresh = false;
        // Share starts a wrapping intent, and the actual ACTION_SEND is carried in its
        // EXTRA_INTENT.
        page.findViewById(R.id.share).performClick();
        waitFor(() -> MoonHomeActivity.needsRefresh);
        Intent send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream must be the FileProvider URI for the same file under the "<package>.provider"
        // authority, so the share points at the downloaded file.
        Uri expected = FileProvider.getUriForFile(app(), app().getPackageName() + ".provider", file);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share request is used up: a later download shares nothing.
        MoonHomeActivity.needsRefresh = false;
        page.findViewById(R.id.download).performClick();
        waitFor(() -> MoonHomeActivity.needsRefresh);
        assertNull(nextStarted(main));
    }

    // Error path: a failed feed request stops the home spinner and lets the end of the list ask again.
    @Test
    public void failedFeedRequestStopsTheSpinner() throws Exception {
        MoonMainActivity main = open(0);
        RecyclerViewPager pager = main.findViewById(R.id.viewpager1);
        // With the server stopped, the next feed request fails.
        server.stop();
        pager.scrollToPosition(5);
        idle(100);
        // Right after the scroll to the end, loadingMore is true, which shows a request was
        // started.
        assertTrue((boolean) field(main, "loadingMore"));
        // One request at a time, each awaited, so that none is left to reach the next test's stand-in.
        waitFor(() -> !(boolean) field(main, "loadingMore"));
        // After the failed request has finished, home swaps its icon to ic_reset. The second wait
        // shows that the failed reload puts ic_home back, so the spinner does not stay on.
        main.findViewById(R.id.home).performClick();
        ImageView home = main.findViewById(R.id.home1);
        assertEquals(R.drawable.ic_reset, shadowOf(home.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(home.getDrawable()).getCreatedFromResId() == R.drawable.ic_home);
    }

    // The avatar opens the user profile with the video's item.
    @Test
    public void avatarOpensTheUserProfile() throws Exception {
        MoonMainActivity main = open(0);
        page(main, 0).getView().findViewById(R.id.user_profile).performClick();
        Intent next = nextStarted(main);
        assertEquals(MoonUserProfileActivity.class.getName(), next.getComponent().getClassName());
        // The whole Challenge for the page travels as a Serializable extra under the key "list".
        Challenge item = (Challenge) next.getSerializableExtra("list");
        assertEquals("6500000000000000001", item.getUserId());
        assertEquals("Night Beat", item.getSongName());
    }

    // When the video ends, the pager moves to the next video.
    @Test
    public void endOfVideoMovesToTheNextPage() throws Exception {
        MoonMainActivity main = open(0);
        RecyclerViewPager pager = main.findViewById(R.id.viewpager1);
        // Only the first listener on the fragment's player is called. State 4 is
        // Player.STATE_ENDED, and with playWhenReady true the page moves the pager to position 1.
        List<?> listeners = (List<?>) field(field(page(main, 0), "player"), "listeners");
        ((Player.EventListener) listeners.get(0)).onPlayerStateChanged(true, 4);
        waitFor(() -> pager.getCurrentPosition() == 1);
    }

    // Rule: a song name that would leave the download folder writes nothing and shares nothing.
    @Test
    public void downloadNameOutsideTheFolderIsRefused() throws Exception {
        MoonMainActivity main = open(0);
        // The song name is changed after the page is built, so the file name must be taken from
        // the list item when the button is clicked.
        MoonMainActivity.videoList.get(0).setMusicTitle("../x");
        MoonHomeActivity.needsRefresh = false;
        // Share is used because it downloads before sending, so a single click exercises both
        // refusals.
        page(main, 0).getView().findViewById(R.id.share).performClick();
        // needsRefresh still turns true on refusal, so a refused share ends the same way a
        // successful one does.
        waitFor(() -> MoonHomeActivity.needsRefresh);
        File root = Environment.getExternalStorageDirectory();
        // "x.mp4" in the storage root is where "<app_name>/../x.mp4" would resolve, and the app
        // folder must also stay empty.
        assertFalse(new File(root, "x.mp4").exists());
        assertEquals(0, new File(root, app().getString(R.string.app_name)).list().length);
        assertNull(nextStarted(main));
    }
}
