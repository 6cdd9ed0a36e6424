/*
 * Checks that SplashActivity fills its static remote version and URL from the config fetch. No
 * sooner than 2000 ms after creation, it must start JG_StartActivity and finish.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SecondSplashTest extends AppTestBase {

    @Test // The second splash fetches the config into its own fields and opens the start menu after 2 s
    public void secondSplashFetchesConfigThenOpensStartMenu() throws Exception {
        // Both statics are cleared first, so the asserts pass only if this run's fetch set them.
        SplashActivity.remoteAppVersion = SplashActivity.remoteAppUrl = null;
        long t0 = SystemClock.uptimeMillis();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
        assertEquals("1.0", SplashActivity.remoteAppVersion);
        assertEquals("https://samplehost.example/app/latest", SplashActivity.remoteAppUrl);
        assertEquals(JG_StartActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
