/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh VideoApiServer and
 * empties FileProvider's root cache; after each test it stops the server. Static helpers drive
 * screens on the main looper: splash comes first, waitFor polls while background threads answer,
 * layout gives a RecyclerView its rows, and field reads private state.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apistub.VideoApiServer;

import com.obdavio.tikfans.tiktokhearts.MoonActivity.MoonSplashActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh video-API stand-in on loopback (its feed starts over). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static so the static helpers and subclasses can reach it. FeedTest stops it mid-test and
     * calls startServer again to get a fresh one.
     */
    static VideoApiServer server;

    @Before
    public void startServer() throws Exception {
        // The data directory comes from the system property apistub.data; if it is unset, new
        // File(null) throws NullPointerException.
        server = VideoApiServer.start(new File(System.getProperty("apistub.data")));
        // FileProvider keeps the storage root it first saw in a static map; each test has another root.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Runs the splash as the app does before any other screen: it makes the interstitial. */
    static MoonSplashActivity splash() {
        return Robolectric.buildActivity(MoonSplashActivity.class).setup().get();
    }

    /** Runs the main looper, 50 ms at a time, while background fetches answer, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles 50 ms of looper time, checks the condition, then sleeps 50 ms of real
        // time so network threads can post. 200 rounds is about 10 s of real time.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }

    /** Lets the given time pass on the main looper. */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static Intent nextStarted(Activity activity) {
        // Pops the intent off the activity's started queue, so each call gives the next one, and
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays a list out by hand, 720 px wide and the given height, so its rows exist without a drawn frame. */
    static RecyclerView layout(RecyclerView list, int height) {
        // EXACTLY specs force the size; with a 720 px width, a two-column grid puts its second
        // column at 360.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    /** A private field of the app's (or a stand-in's) object, as the screen holds it. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the runtime class's own fields, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
