/*
 * Preloads AdMob interstitial ads into a first-in, first-out queue of up to two and shows the
 * oldest on request. loadAd creates a new InterstitialAd on each call. On success its listener
 * adds the ad at the head of loadedAds and chains another load while fewer than two are queued.
 * showAd calls show on the tail without removing it, and the open and close callbacks each drop
 * the tail and request a replacement. Each stage sends a counter event with the SIM country code.
 */
package com.renrolin.swola.itm.messenger.main.ad.admob;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.main.ad.config.AdUnitIds;
import com.renrolin.swola.itm.messenger.util.AssetConfigReader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;

public class InterstitialAdManager {

    Context context;

    private InterstitialAd interstitialAd;
    /**
     * Public so callers can check readiness; holds InterstitialAd objects, newest at the head.
     */
    public LinkedList<Object> loadedAds;
    public boolean loadFailed = false;
    public boolean loaded = false;

    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public InterstitialAdManager() {
        MyApp.getInstance();
        context = MyApp.appContext;
        loadedAds = new LinkedList<>();
    }

    public void loadAd() {
        interstitialAd = new InterstitialAd(context);
        // Captured so each listener queues its own ad even after a later load replaces
        // interstitialAd.
        final InterstitialAd ad = interstitialAd;
        interstitialAd.setAdUnitId(AdUnitIds.getInstance().interstitialUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Constraints", "adx int ad onAdLoaded to load: ");
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "adx_inter_total_loaded_count", map);
                loaded = true;
                loadedAds.addFirst(ad);
                // Filling stops at two: an empty queue loads to one, loads again, reaches two and
                // stops.
                if (loadedAds.size() < 2) {
                    loadAd();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Constraints", "adx int ad failed to load: " + errorCode);
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                map.put("errorCode", errorCode + "");
                MobclickAgent.onEvent(context, "adx_inter_total_error_count", map);
                // Every failure starts another load three minutes later. loadFailed is never cleared
                // in this class.
                loadFailed = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 1000 * 60 * 3);
            }

            @Override
            public void onAdOpened() {
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "adx_inter_total_click_count", map);
                // Opening drops the tail, the ad showAd just displayed, and immediately loads a
                // replacement.
                if (loadedAds.size() > 0) {
                    loadedAds.removeLast();
                }
                loadAd();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Closing drops the tail again and loads another ad, so one open-then-close cycle
                // removes two entries.
                if (loadedAds.size() > 0) {
                    loadedAds.removeLast();
                }
                loadAd();
            }
        });
        // A fresh request is built for each load.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // On an empty queue nothing is shown and no load is started.
        if (loadedAds.size() <= 0) {
            return;
        }
        InterstitialAd mainInterstitialAd = (InterstitialAd) loadedAds.getLast();
        mainInterstitialAd.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("countryId", AssetConfigReader.getSimCountryCode(context));
        MobclickAgent.onEvent(context, "adx_inter_total_display_count", map);
    }

}
