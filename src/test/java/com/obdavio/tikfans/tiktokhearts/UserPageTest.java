/*
 * Opens MoonSearchUserActivity for a user id given through its static setter and checks the
 * fetched profile. The check is repeated after the activity is built again from the same intent
 * and after it is recreated. An unknown id must leave the header blank without a crash.
 * UploadsTest reuses open.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSearchUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserPageTest extends AppTestBase {

    static MoonSearchUserActivity open(String uid) {
        splash();
        // The id goes through a static setter rather than the intent, so it must be set before the
        // activity is built.
        MoonSearchUserActivity.setUserId(uid);
        return Robolectric.buildActivity(MoonSearchUserActivity.class, new Intent(app(), MoonSearchUserActivity.class)).setup().get();
    }

    // User page by id: header, compact counts, uploads tab, follow toggle, share dialog.
    @Test
    public void userPageShowsTheFetchedUser() throws Exception {
        MoonSearchUserActivity p = open("6500000000000000003");
        ProfileTest.checkProfile(p, "tom_travels", "- No bio -", "5", "1.2M", "12.1K", 3);
        assertEquals("Tom", ProfileTest.text(p, R.id.txt_user));
        // Recreated by the system (e.g. on rotation), the uploads tab still lists the user's posts.
        ActivityController<MoonSearchUserActivity> again = Robolectric.buildActivity(MoonSearchUserActivity.class, p.getIntent()).setup();
        ProfileTest.checkProfile(again.get(), "tom_travels", "- No bio -", "5", "1.2M", "12.1K", 3);
        // recreate tears the activity down and builds it again; the wait shows the uploads list
        // fills back to 3.
        again.recreate();
        waitFor(() -> ProfileTest.uploads(again.get()) != null && ProfileTest.uploads(again.get()).getAdapter().getItemCount() == 3);
    }

    // Harmless mistake: an unknown user id (404): no crash, header stays empty.
    @Test
    public void unknownUserLeavesHeaderEmpty() throws Exception {
        MoonSearchUserActivity p = open("6500000000000000999");
        // 30 rounds of idling and a 50 ms real sleep give the 404 response 1.5 s of wall time to
        // arrive, since no view change marks its end.
        for (int i = 0; i < 30; i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertEquals("|", ProfileTest.text(p, R.id.username) + "|" + ProfileTest.text(p, R.id.fans));
        // No adapter means the tabs are never set up when the user is not found.
        assertNull(((ViewPager) p.findViewById(R.id.viewpager)).getAdapter());
    }
}
