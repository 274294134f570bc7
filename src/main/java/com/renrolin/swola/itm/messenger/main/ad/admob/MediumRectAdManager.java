/*
 * Keeps a first-in, first-out queue of up to three preloaded AdMob medium-rectangle views and puts
 * the oldest into a caller's layout. loadAd makes a new AdView whose listener adds it at the head
 * of loadedAds on success. It chains further loads until three are queued and retries three
 * minutes after a failure. showAd reuses the tail without removing it, while opening or closing
 * the ad drops the tail and starts a new load. Events are reported under adx_native names, each
 * tagged with the SIM country code.
 */
package com.renrolin.swola.itm.messenger.main.ad.admob;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.main.ad.config.AdUnitIds;
import com.renrolin.swola.itm.messenger.util.AssetConfigReader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;

public class MediumRectAdManager {

    Context context;

    private AdRequest adRequest;
    /**
     * Holds AdView objects, newest at the head and shown from the tail.
     */
    private LinkedList<Object> loadedAds = new LinkedList<>();
    private AdView bannerView;

    public boolean loadFailed = false;
    public boolean loaded = false;

    private static MediumRectAdManager instance;

    public static MediumRectAdManager getInstance() {
        if (instance == null) {
            instance = new MediumRectAdManager();
        }
        return instance;
    }

    public MediumRectAdManager() {
        MyApp.getInstance();
        context = MyApp.appContext;
    }

    public void loadAd() {
        bannerView = new AdView(context);
        // The listener uses this local so each callback queues the view it belongs to, even after
        // bannerView is reassigned by a later load.
        final AdView adView = bannerView;
        bannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerView.setAdUnitId(AdUnitIds.getInstance().mediumRectUnitId);
        // A new request, with a test device registered, is built and stored on each load.
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "adx_native_total_loaded_count", map);
                loaded = true;
                // Oldest-first display: head insert here, tail read in showAd. From empty, loads
                // run at sizes 0, 1 and 2, and size 3 ends the chain.
                loadedAds.addFirst(adView);
                if (loadedAds.size() < 3) {
                    loadAd();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Constraints", "adx banner ad failed to load: " + errorCode);
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                map.put("errorCode", errorCode + "");
                MobclickAgent.onEvent(context, "adx_native_total_error_count", map);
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
                MobclickAgent.onEvent(context, "adx_native_total_click_count", map);
                // Opening drops the tail, the view showAd places, and requests a replacement.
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
                // Closing drops the tail too, so one open and close removes two entries and starts
                // two loads.
                if (loadedAds.size() > 0) {
                    loadedAds.removeLast();
                }
                loadAd();
            }

        });
        bannerView.loadAd(adRequest);
    }

    public void showAd(RelativeLayout view) {
        // A null layout or empty queue returns without showing or loading anything.
        if (view == null || loadedAds.size() <= 0) {
            return;
        }
        bannerView = (AdView) loadedAds.getLast();
        // 先把AdView从原来的父布局中移除，然后重新添加
        ViewParent viewParent = bannerView.getParent();
        // removeAllViews on the old parent detaches all of its children, not only this view.
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeAllViews();
        }
        view.removeAllViews();
        view.addView(bannerView);
        HashMap<String, String> map = new HashMap<>();
        map.put("countryId", AssetConfigReader.getSimCountryCode(context));
        MobclickAgent.onEvent(context, "adx_native_total_display_count", map);
    }
}
