package com.renrolin.swola.itm.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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

/** Job 1: Robolectric starts MyApp from the manifest, its onCreate runs, and the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class MyAppStartTest {

    @Test
    public void startRunsOnCreateAndOpensSplash() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app instanceof MyApp);
        assertEquals(app, MyApp.appContext);
        long launch = app.getSharedPreferences("warm_wifi_contrul", Context.MODE_PRIVATE).getLong("warm_wifi_one_times", 0);
        assertTrue(launch > 0 && launch <= System.currentTimeMillis());
        assertTrue(BannerAdManager.getInstance().loaded);
        assertTrue(MediumRectAdManager.getInstance().loaded);
        assertEquals(2, InterstitialAdManager.getInstance().loadedAds.size());
        assertTrue(NativeAdManager.getInstance().loaded);
        assertTrue(NativeBannerAdManager.getInstance().loaded);

        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
