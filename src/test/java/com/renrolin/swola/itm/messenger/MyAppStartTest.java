/*
 * Checks what app startup leaves behind. Robolectric builds the Application named in the manifest,
 * whose onCreate sets MyApp.appContext, stores a launch time in preferences and posts the ad
 * loads; the launcher activity then goes through its lifecycle. A second test checks that
 * getTracker caches its result.
 */
package com.renrolin.swola.itm.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.renrolin.swola.itm.messenger.main.SplashActivity;
import com.renrolin.swola.itm.messenger.main.ad.admob.BannerAdManager;
import com.renrolin.swola.itm.messenger.main.ad.admob.InterstitialAdManager;
import com.renrolin.swola.itm.messenger.main.ad.admob.MediumRectAdManager;
import com.renrolin.swola.itm.messenger.main.ad.facebook.NativeAdManager;
import com.renrolin.swola.itm.messenger.main.ad.facebook.NativeBannerAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric starts MyApp from the manifest and opens the launcher; the tracker. */
@RunWith(RobolectricTestRunner.class)
public class MyAppStartTest {

    @Test
    public void startRunsOnCreateAndOpensSplash() {
        // Robolectric created the application before the test method ran, so MyApp.onCreate has
        // already run by this point.
        Context app = RuntimeEnvironment.getApplication();
        // The managers are process-wide and outlive a test: clear their flags, and let the loads
        // that this onCreate posted set them again.
        BannerAdManager.getInstance().loaded = false;
        MediumRectAdManager.getInstance().loaded = false;
        InterstitialAdManager.getInstance().loaded = false;
        NativeAdManager.getInstance().loaded = false;
        NativeBannerAdManager.getInstance().loaded = false;
        // Runs the loads that onCreate posted; without this idle the flags cleared above would
        // stay false and the asserts below would fail.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app instanceof MyApp);
        assertEquals(app, MyApp.appContext);
        // The launch time must be a wall-clock value in milliseconds written during startup, so it
        // is positive and no later than now.
        long launch = app.getSharedPreferences("warm_wifi_contrul", Context.MODE_PRIVATE).getLong("warm_wifi_one_times", 0);
        assertTrue(launch > 0 && launch <= System.currentTimeMillis());
        assertTrue(BannerAdManager.getInstance().loaded);
        assertTrue(MediumRectAdManager.getInstance().loaded);
        assertTrue(InterstitialAdManager.getInstance().loaded);
        assertTrue(NativeAdManager.getInstance().loaded);
        assertTrue(NativeBannerAdManager.getInstance().loaded);

        // setup() drives create, start and resume, so any exception in SplashActivity's lifecycle
        // fails this test.
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void trackerIsBuiltOnceAndThenCached() {
        Tracker tracker = MyApp.getTracker(MyApp.appContext);
        assertNotNull(tracker);
        // A null context still returns the same object, which shows the cached tracker is returned
        // without touching the context; only the first call needs a real one.
        assertSame(tracker, MyApp.getTracker(null));
    }
}
