/*
 * Drives each ad manager's queue through loading, showing, clicks, closing, failures and
 * staleness, using the ad classes under stubs. Their callbacks post to the main looper, so each
 * step is followed by idle, runOneTask or idleFor, and that choice decides which callbacks have
 * run. The AdMob managers fill to three banners or medium rectangles and two interstitials; the
 * Audience Network managers fill to two native ads. New ads enter at the front of a queue, and
 * shows take the back, which is the oldest ad.
 */
package com.renrolin.swola.itm.messenger.main.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.R;
import com.renrolin.swola.itm.messenger.main.ad.admob.BannerAdManager;
import com.renrolin.swola.itm.messenger.main.ad.admob.InterstitialAdManager;
import com.renrolin.swola.itm.messenger.main.ad.admob.MediumRectAdManager;
import com.renrolin.swola.itm.messenger.main.ad.config.AdUnitIds;
import com.renrolin.swola.itm.messenger.main.ad.facebook.NativeAdManager;
import com.renrolin.swola.itm.messenger.main.ad.facebook.NativeBannerAdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad managers' queues, on the stand-in ad services. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    /**
     * JUnit makes a new test instance for every test, so each test starts with an empty layout.
     */
    private final RelativeLayout layout = new RelativeLayout(MyApp.appContext);

    /**
     * Reads the private loadedAds list by reflection, so renaming that field breaks these tests
     * with NoSuchFieldException. InterstitialAdManager exposes the list directly, so the tests
     * read it without this helper.
     */
    private static LinkedList<?> queue(Object manager) throws Exception {
        Field field = manager.getClass().getDeclaredField("loadedAds");
        field.setAccessible(true);
        return (LinkedList<?>) field.get(manager);
    }

    /**
     * Runs only the tasks that are due at the current fake time; delayed retries need idleFor,
     * which moves the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerQueuesThreeShowsTheOldestAndReloads() throws Exception {
        BannerAdManager manager = new BannerAdManager();
        manager.showAd(layout);
        // Showing with an empty queue adds no view and throws nothing.
        assertEquals(0, layout.getChildCount());

        manager.loadAd();
        idle();
        LinkedList<?> ads = queue(manager);
        assertEquals(3, ads.size());
        // A null container is ignored, with no exception and no change to the queue.
        manager.showAd(null);
        manager.showAd(layout);
        AdView shown = (AdView) layout.getChildAt(0);
        // The shown view is the queue's last entry, which is the oldest. It stays queued, so the
        // size is still 3 after the show.
        assertSame(ads.getLast(), shown);
        assertEquals(3, ads.size());

        shown.performClick();
        // The click removes the shown ad at once, and the idle that follows refills the queue to
        // three. onAdClosed then drops one more entry, and the next idle refills to three again.
        assertFalse(ads.contains(shown));
        idle();
        assertEquals(3, ads.size());
        shown.getAdListener().onAdClosed();
        assertEquals(2, ads.size());
        idle();
        assertEquals(3, ads.size());
    }

    @Test
    public void admobLoadsThatFinishAfterAShowQueueTheAdThatLoaded() throws Exception {
        BannerAdManager banner = new BannerAdManager();
        MediumRectAdManager mediumRect = new MediumRectAdManager();
        InterstitialAdManager interstitial = new InterstitialAdManager();
        // Drains whatever is already posted, so that the three runOneTask steps below run only the
        // tasks posted by these loadAd calls.
        idle();
        banner.loadAd();
        mediumRect.loadAd();
        interstitial.loadAd();
        // Each first load finishes and starts a second one, still in flight when the ads show.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        banner.showAd(layout);
        mediumRect.showAd(new RelativeLayout(MyApp.appContext));
        interstitial.showAd();
        idle();
        // A list with the same ad queued twice would give a smaller set, so equal sizes mean no
        // duplicates.
        for (LinkedList<?> ads : Arrays.asList(queue(banner), queue(mediumRect), interstitial.loadedAds)) {
            assertEquals(ads.size(), new HashSet<>(ads).size());
        }
    }

    @Test
    public void admobFailuresRetryAfterThreeMinutes() throws Exception {
        BannerAdManager banner = new BannerAdManager();
        MediumRectAdManager mediumRect = new MediumRectAdManager();
        InterstitialAdManager interstitial = new InterstitialAdManager();
        banner.loadAd();
        mediumRect.loadAd();
        interstitial.loadAd();
        idle();
        ((AdView) queue(banner).getLast()).getAdListener().onAdFailedToLoad(2);
        ((AdView) queue(mediumRect).getLast()).getAdListener().onAdFailedToLoad(2);
        ((InterstitialAd) interstitial.loadedAds.getLast()).getAdListener().onAdFailedToLoad(2);
        assertTrue(banner.loadFailed && mediumRect.loadFailed && interstitial.loadFailed);
        // One millisecond short of three minutes no retry has run yet. At exactly three minutes
        // each retry adds one ad, taking the queues one above the size a normal load stops at: 3
        // to 4, and 2 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).minusMillis(1));
        assertEquals(3, queue(banner).size());
        assertEquals(3, queue(mediumRect).size());
        assertEquals(2, interstitial.loadedAds.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(4, queue(banner).size());
        assertEquals(4, queue(mediumRect).size());
        assertEquals(3, interstitial.loadedAds.size());
    }

    @Test
    public void mediumRectShowsAMediumRectangle() throws Exception {
        MediumRectAdManager manager = new MediumRectAdManager();
        manager.loadAd();
        idle();
        assertEquals(3, queue(manager).size());
        manager.showAd(layout);
        View shown = layout.getChildAt(0);
        assertSame(queue(manager).getLast(), shown);
        // A spec of 0 is UNSPECIFIED in both directions, so the view reports its own size. For
        // example, density 2 gives 600 by 500 px.
        shown.measure(0, 0);
        float density = layout.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density), shown.getMeasuredWidth());
        assertEquals((int) (250 * density), shown.getMeasuredHeight());
    }

    @Test
    public void interstitialQueuesTwoAndShowingDropsTheOldest() {
        InterstitialAdManager manager = new InterstitialAdManager();
        manager.showAd();
        idle();
        // Unlike the native manager, an interstitial show on an empty queue starts no load, even
        // after idling.
        assertEquals(0, manager.loadedAds.size());

        manager.loadAd();
        idle();
        assertEquals(2, manager.loadedAds.size());
        Object oldest = manager.loadedAds.getLast();
        manager.showAd();
        // The show removes the oldest interstitial at once, and the next idle loads one more to
        // return to two.
        assertFalse(manager.loadedAds.contains(oldest));
        idle();
        assertEquals(2, manager.loadedAds.size());
    }

    @Test
    public void nativeAdLoadsOnDemandRendersAndDropsOnClick() throws Exception {
        NativeAdManager manager = new NativeAdManager();
        manager.showAd(layout);
        // The first show finds nothing, but the idle below fills the queue to two, so showing on
        // an empty queue starts a load.
        assertEquals(0, layout.getChildCount());
        idle();
        LinkedList<?> ads = queue(manager);
        assertEquals(2, ads.size());

        manager.showAd(layout);
        View ad = layout.getChildAt(0);
        String id = AdUnitIds.getInstance().nativeUnitId;
        // The stub texts are built from the placement id, so these checks also prove the manager
        // created the ad with AdUnitIds' nativeUnitId.
        assertEquals("Advertiser " + id, ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Ad body " + id, ((TextView) ad.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Social context " + id,
                ((TextView) ad.findViewById(R.id.native_ad_social_context)).getText().toString());
        assertEquals("Sponsored", ((TextView) ad.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        assertTrue(((ViewGroup) ad.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);
        TextView callToAction = ad.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", callToAction.getText().toString());

        Object oldest = ads.getLast();
        callToAction.performClick();
        // Clicking the call to action drops the shown ad, the oldest, without refilling yet. The
        // back of the queue is then the other ad.
        assertEquals(1, ads.size());
        assertNotSame(oldest, ads.getLast());

        // A stale ad is dropped, and the next show on the empty queue loads fresh ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // Sixty-one minutes is past the stub's one-hour limit, so the remaining ad counts as
        // invalidated; this show removes it and displays nothing.
        manager.showAd(layout);
        assertEquals(0, ads.size());
        manager.showAd(layout);
        idle();
        assertEquals(2, ads.size());
    }

    @Test
    public void nativeAdErrorsSetTheirFlagsAndStaleLoadsAreIgnored() throws Exception {
        NativeAdManager manager = new NativeAdManager();
        manager.loadAd();
        idle();
        LinkedList<?> ads = queue(manager);
        NativeAd replaced = (NativeAd) ads.getLast();
        NativeAdListener listener = replaced.getAdListener();
        listener.onAdLoaded(replaced);
        // Reporting onAdLoaded again for an ad already queued leaves the size at two, so that ad
        // is not queued a second time.
        assertEquals(2, ads.size());

        listener.onError(replaced, new AdError(1001, "network"));
        assertTrue(manager.failed);
        // Only the second error's code below sets noFill; this one sets failed alone.
        assertFalse(manager.noFill);
        listener.onError(replaced, new AdError(1203, "no fill"));
        assertTrue(manager.noFill);
    }

    @Test
    public void nativeBannerRendersAndRetriesOnlyWhenLoadedTooFrequently() throws Exception {
        NativeBannerAdManager manager = new NativeBannerAdManager();
        manager.loadAd();
        idle();
        LinkedList<?> ads = queue(manager);
        assertEquals(2, ads.size());
        manager.showAd(layout);
        View ad = layout.getChildAt(0);
        assertEquals("Advertiser " + AdUnitIds.getInstance().nativeBannerUnitId,
                ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(((ViewGroup) ad.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);
        // A null placeholder adds nothing but unbinds the shown views.
        manager.showAd(null);
        ad.findViewById(R.id.native_ad_title).performClick();
        assertEquals(2, ads.size());

        NativeAdListener listener = ((NativeBannerAd) ads.getLast()).getAdListener();
        // The ad argument is null here, so this error path does not use it.
        listener.onError(null, new AdError(1001, "network"));
        // An error with any other code schedules no retry; even after three minutes the queue
        // stays at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(2, ads.size());
        listener.onError(null, new AdError(AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE, "too frequently"));
        // Only the load-too-frequently code schedules a retry. One millisecond short of three
        // minutes it has not run; at three minutes it adds a third ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).minusMillis(1));
        assertEquals(2, ads.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, ads.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        manager.showAd(layout);
        assertEquals(2, ads.size());
    }
}
