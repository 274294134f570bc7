/*
 * A lazily created singleton whose preloadAds starts a load on each of the five ad manager
 * singletons, three AdMob and two Audience Network. Each loadAd only starts work, and the results
 * land later on the main looper. MyAppStartTest idles that looper before it checks the managers'
 * loaded flags.
 */
package com.renrolin.swola.itm.messenger.main.ad.display;

import com.renrolin.swola.itm.messenger.main.ad.admob.BannerAdManager;
import com.renrolin.swola.itm.messenger.main.ad.admob.InterstitialAdManager;
import com.renrolin.swola.itm.messenger.main.ad.admob.MediumRectAdManager;
import com.renrolin.swola.itm.messenger.main.ad.facebook.NativeAdManager;
import com.renrolin.swola.itm.messenger.main.ad.facebook.NativeBannerAdManager;

/**
 * Starts the ad managers' queues at launch, so the screens find loaded ads when they show one.
 */
public class AdDisplayManager {

    private static AdDisplayManager instance;

    /**
     * Created on the first call and reused after that, with no lock around the null check.
     */
    public static AdDisplayManager getInstance() {
        if (instance == null) {
            instance = new AdDisplayManager();
        }
        return instance;
    }

    public void preloadAds() {
        BannerAdManager.getInstance().loadAd();
        MediumRectAdManager.getInstance().loadAd();
        InterstitialAdManager.getInstance().loadAd();
        NativeAdManager.getInstance().loadAd();
        NativeBannerAdManager.getInstance().loadAd();
    }

}
