/*
 * Preloads Facebook Audience Network native ads into a first-in, first-out queue of up to two and
 * renders the oldest into a placeholder using the fb_native_layout template. loadAd replaces the
 * nativeAd field with a new request. Its listener queues the result only if that ad is still the
 * current request, then chains another load while fewer than two are queued. showAd takes the
 * tail, checks it is loaded and not invalidated, inflates the layout, fills in its text and
 * registers the call-to-action for clicks. A click drops the tail, and errors set flags and send
 * an event but start no retry.
 */
package com.renrolin.swola.itm.messenger.main.ad.facebook;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.R;
import com.renrolin.swola.itm.messenger.main.ad.config.AdUnitIds;
import com.renrolin.swola.itm.messenger.util.AssetConfigReader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NativeAdManager {

    Context context;

    /**
     * Always the latest request; onAdLoaded compares against it so results of superseded loads are
     * dropped.
     */
    private NativeAd nativeAd;
    private LinkedList<Object> loadedAds = new LinkedList<>();
    private LinearLayout adContainer;

    /**
     * Status flags for callers; this class never resets any of them to false.
     */
    public boolean noFill = false;
    public boolean failed = false;
    public boolean loaded = false;

    private static NativeAdManager instance;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public NativeAdManager() {
        MyApp.getInstance();
        context = MyApp.appContext;
    }

    public void loadAd() {
        nativeAd = new NativeAd(context, AdUnitIds.getInstance().nativeUnitId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("Constraints", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Constraints", "Native ad failed to load: " + adError.getErrorMessage() + adError.getErrorCode());
                // Error code 1203 is the only one that sets noFill, while every error sets failed.
                if (adError.getErrorCode() == 1203) {
                    noFill = true;
                }
                failed = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                map.put("ErrorCode", adError.getErrorCode() + "");
                MobclickAgent.onEvent(context, "fb_native_total_error_count", map);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("Constraints", "Native ad is loaded and ready to be displayed!");
                // Ignore callbacks for an ad other than the current request
                if (nativeAd == null || nativeAd != ad) {
                    // Example: if loadAd runs twice before the first ad arrives, the first ad's
                    // callback finds nativeAd pointing at the second and returns without queuing
                    // or counting it.
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "fb_native_total_loaded_count", map);
                loaded = true;
                // Head insert plus tail read in showAd gives oldest-first display. Reaching size 1
                // starts a second load, and size 2 stops the chain.
                loadedAds.addFirst(ad);
                if (loadedAds.size() < 2) {
                    loadAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("Constraints", "Native ad clicked!");
                // The clicked ad is taken to be the tail, the one showAd renders. No replacement
                // is loaded here, so the next showAd on an empty queue starts it.
                if (loadedAds.size() > 0) {
                    loadedAds.removeLast();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "fb_native_total_click_count", map);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("Constraints", "Native ad impression logged!");
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    public void showAd(RelativeLayout adViewPlaceholder) {
        // An empty queue starts a load and shows nothing now, so showAd must be called again once
        // the ad arrives.
        if (loadedAds.size() == 0) {
            loadAd();
            return;
        }
        // The tail stays queued after it is displayed; only a click or invalidation removes it.
        NativeAd loadedAd = (NativeAd) loadedAds.getLast();
        // Unloaded ads return early and are left in the queue. An invalidated ad is dropped, and a
        // later call shows the next one or, on an empty queue, starts a load.
        if (loadedAd == null || !loadedAd.isAdLoaded()) {
            return;
        }
        if (loadedAd.isAdInvalidated()) {
            loadedAds.removeLast();
            return;
        }
        // Detaches any earlier binding of this ad before it is registered with the new container.
        loadedAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so the placeholder supplies layout parameters while addView does
        // the attaching. Existing children of the placeholder are not removed.
        adContainer = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, adViewPlaceholder, false);
        adViewPlaceholder.addView(adContainer);
        HashMap<String, String> map = new HashMap<>();
        map.put("countryId", AssetConfigReader.getSimCountryCode(context));
        MobclickAgent.onEvent(context, "fb_native_total_display_count", map);
        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, loadedAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdTitle.setText(loadedAd.getAdvertiserName());
        nativeAdBody.setText(loadedAd.getAdBodyText());
        nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(loadedAd.getAdCallToAction());
        sponsoredLabel.setText(loadedAd.getSponsoredTranslation());
        // Only the call-to-action button is clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Binds the container, media view and icon view to this ad; taps register only on the
        // views in clickableViews.
        loadedAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

}
