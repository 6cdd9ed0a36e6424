/*
 * Tests of the splash launch sequence in MoonSplashActivity. It fetches the remote config into
 * static fields and builds the interstitial. After at least 2 s it then either asks for storage
 * or, once storage is granted, opens JG_StartActivity and finishes. Timing is measured with
 * SystemClock.uptimeMillis on Robolectric's clock.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    static final String[] WRITE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test // Config fetched, interstitial made, storage asked after 2 s, start menu once the user allows
    public void launchFetchesConfigAsksStorageThenOpensStartMenu() throws Exception {
        // These statics outlive any single activity, so they are cleared to prove that this launch
        // sets them.
        MoonSplashActivity.appVersion = MoonSplashActivity.appUrl = MoonSplashActivity.showAds = null;
        MoonSplashActivity.interstitialAd = null;
        long t0 = SystemClock.uptimeMillis();
        MoonSplashActivity s = splash();
        assertNotNull(MoonSplashActivity.interstitialAd);
        waitFor(() -> shadowOf(s).getLastRequestedPermission() != null);
        // The storage request arrives no sooner than 2000 ms after the splash was started.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
        assertEquals("1.0", MoonSplashActivity.appVersion);
        assertEquals("https://samplehost.example/app/latest", MoonSplashActivity.appUrl);
        assertEquals("true", MoonSplashActivity.showAds);
        assertArrayEquals(WRITE, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        // The permission dialog's intent is taken first, so the next check sees only what the
        // permission result starts.
        nextStarted(s); // the system's permission dialog
        // -1 is PERMISSION_DENIED: the splash then starts nothing and does not finish, so the user
        // stays on it.
        s.onRequestPermissionsResult(1, WRITE, new int[]{-1});
        assertNull(nextStarted(s));
        assertFalse(s.isFinishing());
        // Storage is granted before the granted result (0) is delivered.
        grantStorage();
        s.onRequestPermissionsResult(1, WRITE, new int[]{0});
        assertEquals(JG_StartActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test // Rule: with storage already granted, the start menu opens 2 s after the fetch, without asking
    public void grantedStorageOpensStartMenuWithoutAsking() throws Exception {
        grantStorage();
        long t0 = SystemClock.uptimeMillis();
        MoonSplashActivity s = splash();
        // peekNextStartedActivity leaves the intent queued, so nextStarted can still read it
        // below.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
        assertNull(shadowOf(s).getLastRequestedPermission());
        assertEquals(JG_StartActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test // Error path: offline, the dialog's OK closes the splash and nothing opens
    public void offlineShowsDialogWhoseOkClosesSplash() throws Exception {
        // Turning off the default network makes the splash show the SweetAlert dialog instead of
        // moving on.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        grantStorage();
        MoonSplashActivity s = splash();
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network Not Available! Please Check your Internet Connection!!", d.getContentText());
        d.findViewById(R.id.confirm_button).performClick();
        assertTrue(s.isFinishing());
        // Idling 3 s, past the 2 s delay, shows that nothing is still scheduled to open after OK.
        idle(3000);
        assertNull(nextStarted(s));
    }
}
