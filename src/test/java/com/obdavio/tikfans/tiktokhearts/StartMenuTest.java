/*
 * Exercises JG_StartActivity, the menu the splash opens. startMenu builds it from the intent the
 * splash started, after setting the static remote version the menu compares with the installed
 * one. target clicks a button and reports where it led: the class name for an explicit intent,
 * otherwise the data URI. The tests cover the five buttons and the update dialog shown only for a
 * newer version. They also cover the back-press rating dialog, whose Rate choice carries over to
 * later menu instances.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonHomeActivity;
import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartMenuTest extends AppTestBase {

    /** Runs the splash until it opens the start menu, sets the remote version as its fetch would, opens the menu. */
    static JG_StartActivity startMenu(String remoteVersion) throws Exception {
        grantStorage();
        MoonSplashActivity s = splash();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        // Set after the splash has started the menu but before the menu is built, so the menu
        // reads this value.
        MoonSplashActivity.appVersion = remoteVersion;
        return Robolectric.buildActivity(JG_StartActivity.class, nextStarted(s)).setup().get();
    }

    static String target(JG_StartActivity a, int button) {
        a.findViewById(button).performClick();
        Intent i = nextStarted(a);
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test // The five buttons
    public void buttonsOpenHomeLikerStoreDeveloperPageAndShare() throws Exception {
        JG_StartActivity a = startMenu("1.0");
        String store = "market://details?id=" + a.getPackageName();
        assertEquals(MoonHomeActivity.class.getName(), target(a, R.id.llwhats));
        assertEquals(JG_LikerTik.class.getName(), target(a, R.id.llstatus));
        assertEquals(store, target(a, R.id.llcleaner));
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Dev", target(a, R.id.llmoreapp));
        // Share goes through a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        a.findViewById(R.id.llshareapp).performClick();
        Intent share = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test // A newer remote version shows the update dialog; its button opens the fetched URL
    public void newerRemoteVersionShowsUpdateDialog() throws Exception {
        // With a remote "1.1" the dialog is already showing once setup returns; confirming opens
        // the fetched URL and finishes the menu.
        JG_StartActivity a = startMenu("1.1");
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update App!", d.getTitleText());
        d.findViewById(R.id.confirm_button).performClick();
        assertEquals("https://samplehost.example/app/latest", nextStarted(a).getDataString());
        assertTrue(a.isFinishing());
    }

    @Test // Rule: no update dialog when the remote version is not newer, compared part by part
    public void noUpdateDialogWhenRemoteNotNewer() throws Exception {
        startMenu("1.0");
        assertNull(ShadowDialog.getLatestDialog());
        // Installed "1.10" against remote "1.9": compared part by part, 10 beats 9, so no dialog
        // is shown. A plain string or decimal comparison would rank 1.9 higher.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10";
        MoonSplashActivity.appVersion = "1.9";
        Robolectric.buildActivity(JG_StartActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test // Back: rate dialog; Later exits and asks again, Rate opens the store and is remembered
    public void backAsksForRatingUntilRated() throws Exception {
        // Nulling the static singleton gives this test a fresh AppPrefs rather than one left in
        // the JVM by an earlier test.
        Field prefs = AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        JG_StartActivity a = startMenu("1.0");
        a.onBackPressed();
        Dialog later = ShadowDialog.getLatestDialog();
        // The width check below needs the dialog laid out, so the looper runs first.
        idle(100);
        TextView rateButton = later.findViewById(R.id.btn_rate);
        // The dialog is wide enough for the Rate button's whole word.
        assertTrue(rateButton.getWidth() >= rateButton.getCompoundPaddingLeft() + rateButton.getCompoundPaddingRight()
                + rateButton.getPaint().measureText("Rate"));
        // Later finishes the menu, starts nothing and stores no rating.
        later.findViewById(R.id.btn_later).performClick();
        assertTrue(a.isFinishing());
        assertNull(nextStarted(a));
        // A new menu built after Later must show a new dialog, proving that Later was not
        // remembered.
        JG_StartActivity b = Robolectric.buildActivity(JG_StartActivity.class).setup().get();
        b.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(later, rate);
        // Rate opens the store page and finishes the menu.
        rate.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + b.getPackageName(), nextStarted(b).getDataString());
        assertTrue(b.isFinishing());
        JG_StartActivity c = Robolectric.buildActivity(JG_StartActivity.class).setup().get();
        c.onBackPressed();
        // After Rate, back shows no new dialog: the latest is still the old one, and the menu
        // finishes at once.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertTrue(c.isFinishing());
    }
}
