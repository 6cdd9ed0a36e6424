/*
 * Drives a user profile screen under Robolectric. The helpers read a TextView's text and find the
 * attached upload fragment and its list. checkProfile waits for the uploads to load, compares the
 * header fields, toggles follow twice and confirms the share dialog. The test taps the avatar on
 * the first feed page and captures the intent that tap started. It builds the profile activity
 * from that same intent, so the profile shown belongs to the feed item.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonMainActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonUserProfileActivity;
import com.obdavio.tikfans.tiktokhearts.MoonFragment.MoonMyUploadFragment;
import com.obdavio.tikfans.tiktokhearts.model.Challenge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestBase {

    /**
     * Expects the id to name a TextView; if the view is missing, the getText call throws
     * NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Takes the first fragment of the type that has a view, so one not yet created or already
        // torn down is skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        // Null means not loaded yet, which lets callers use these helpers inside waitFor
        // conditions without throwing.
        return null;
    }

    static RecyclerView uploads(FragmentActivity a) {
        MoonMyUploadFragment f = fragment(a, MoonMyUploadFragment.class);
        return f == null ? null : f.getView().findViewById(R.id.album_recyclerview);
    }

    /** Header, counts, uploads tab, follow toggle and share dialog of a profile screen. */
    static void checkProfile(FragmentActivity p, String handle, String bio, String following, String fans, String likes, int uploads) throws Exception {
        // The header asserts run only once the list holds exactly the expected count, for example
        // 4 posts for dana_dances.
        waitFor(() -> uploads(p) != null && uploads(p).getAdapter().getItemCount() == uploads);
        // The five fields are joined into one string, so a failure shows every mismatched value at
        // once.
        assertEquals(handle + "|" + bio + "|" + following + "|" + fans + "|" + likes,
                text(p, R.id.username) + "|" + text(p, R.id.bio) + "|"
                        + text(p, R.id.following) + "|" + text(p, R.id.fans) + "|" + text(p, R.id.like));
        assertEquals(1, ((ViewPager) p.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Two clicks prove the button toggles both ways and ends back on Follow.
        p.findViewById(R.id.follow_btn).performClick();
        assertEquals("Following", text(p, R.id.follow_btn_txt));
        p.findViewById(R.id.follow_btn).performClick();
        assertEquals("Follow", text(p, R.id.follow_btn_txt));
        p.findViewById(R.id.more).performClick();
        // The latest dialog is the share confirmation opened by the more button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share profile?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does; its text
        // must carry the app's package id.
        Intent share = nextStarted(p).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.obdavio.tikfans.tiktokhearts"));
    }

    // Feed item -> full-screen player -> avatar -> profile of that item's user.
    @Test
    public void avatarOpensProfileOfTheFeedItem() throws Exception {
        MoonMainActivity main = FullScreenFeedTest.open(0);
        FullScreenFeedTest.page(main, 0).getView().findViewById(R.id.user_profile).performClick();
        Intent intent = nextStarted(main);
        // The feed item travels as a serializable Challenge under "list", and its user id decides
        // which profile opens.
        assertEquals("6500000000000000001", ((Challenge) intent.getSerializableExtra("list")).getUserId());
        // The activity is built from the captured intent, so it gets exactly the extras the avatar
        // tap supplied.
        MoonUserProfileActivity p = Robolectric.buildActivity(MoonUserProfileActivity.class, intent).setup().get();
        assertEquals("Dana", text(p, R.id.txt_user));
        checkProfile(p, "dana_dances", "Dancing through life", "87", "15.2K", "11.8K", 4);
    }
}
