/*
 * Preloads Facebook native banner ads into a first-in, first-out queue of up to two and renders
 * the oldest into a placeholder with the fb_native_banner_layout template. loadAd replaces
 * nativeBannerAd with a new request. Its listener queues the result only when it is still the
 * current request, then chains a further load while fewer than two are queued. A too-frequent-load
 * error schedules a retry through retryHandler after three minutes, and other errors only set
 * flags. showAd fills the title, social context, sponsored label, icon and call-to-action, and a
 * click drops the tail.
 */
package com.renrolin.swola.itm.messenger.main.ad.facebook;

import android.content.Context;
import android.os.Handler;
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
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.R;
import com.renrolin.swola.itm.messenger.main.ad.config.AdUnitIds;
import com.renrolin.swola.itm.messenger.util.AssetConfigReader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NativeBannerAdManager {

    Context context;

    private NativeBannerAd nativeBannerAd;
    private LinkedList<Object> loadedAds = new LinkedList<>();
    private LinearLayout adContainer;

    public boolean noFill;
    public boolean failed;
    public boolean loaded;

    /**
     * Created in the constructor, so delayed retries run on the looper of the thread that
     * constructed the manager.
     */
    Handler retryHandler;

    private static NativeBannerAdManager instance;

    public static NativeBannerAdManager getInstance() {
        if (instance == null) {
            instance = new NativeBannerAdManager();
        }
        return instance;
    }

    public NativeBannerAdManager() {
        MyApp.getInstance();
        context = MyApp.appContext;
        retryHandler = new Handler();
        noFill = false;
        failed = false;
        loaded = false;
    }

    public void loadAd() {
        nativeBannerAd = new NativeBannerAd(context, AdUnitIds.getInstance().nativeBannerUnitId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Constraints", "NativeBanner ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Constraints", "NativeBanner ad failed to load: " + adError.getErrorMessage() + adError.getErrorCode());
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                map.put("ErrorCode", adError.getErrorCode() + "");
                MobclickAgent.onEvent(context, "fb_banner_total_error_count", map);
                // Only error code 1203 sets noFill. failed is set on every error, and like the
                // other flags it is never cleared here.
                if (adError.getErrorCode() == 1203) {
                    noFill = true;
                }
                failed = true;
                // Other error codes leave the manager idle until loadAd or an empty-queue showAd
                // runs again.
                if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE) {
                    // retry after three minutes
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, 1000 * 60 * 3);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Constraints", "NativeBanner ad is loaded and ready to be displayed!");
                // The loaded event is sent before the staleness check, so superseded loads are
                // counted but never queued.
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "fb_banner_total_loaded_count", map);
                // Ignore callbacks for an ad other than the current request
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                loaded = true;
                // Newest at the head, shown from the tail. From empty, the first load brings size
                // 1 and chains one more, and the second reaches 2 and stops.
                loadedAds.addFirst(ad);
                if (loadedAds.size() < 2) {
                    loadAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("Constraints", "NativeBanner ad clicked!");
                HashMap<String, String> map = new HashMap<>();
                map.put("countryId", AssetConfigReader.getSimCountryCode(context));
                MobclickAgent.onEvent(context, "fb_banner_total_click_count", map);
                // The click removes the tail, the entry showAd renders, without starting a
                // replacement load.
                if (loadedAds.size() > 0) {
                    loadedAds.removeLast();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("Constraints", "NativeBanner ad impression logged!");
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();
    }

    public void showAd(RelativeLayout adViewPlaceholder) {
        // On an empty queue a load is started and nothing is shown this call.
        if (loadedAds.size() == 0) {
            loadAd();
            return;
        }
        NativeBannerAd loadedAd = (NativeBannerAd) loadedAds.getLast();
        // A tail that is not yet loaded stays queued, and the call returns without showing
        // anything.
        if (loadedAd == null || !loadedAd.isAdLoaded()) {
            return;
        }
        // An invalidated ad is dropped, and a later call shows the next one or starts a load.
        if (loadedAd.isAdInvalidated()) {
            loadedAds.removeLast();
            return;
        }
        // The ad is unbound before the placeholder check, so with a null placeholder it ends up
        // unbound and not shown.
        loadedAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (adViewPlaceholder == null) {
            return;
        }
        // Inflated without attaching so the placeholder's layout parameters apply; addView then
        // attaches it after any existing children.
        adContainer = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_layout, adViewPlaceholder, false);
        adViewPlaceholder.addView(adContainer);
        HashMap<String, String> map = new HashMap<>();
        map.put("countryId", AssetConfigReader.getSimCountryCode(context));
        MobclickAgent.onEvent(context, "fb_banner_total_display_count", map);
        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, loadedAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adContainer.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(loadedAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's slot in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(loadedAd.getAdvertiserName());
        nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
        sponsoredLabel.setText(loadedAd.getSponsoredTranslation());

        // The title and the call-to-action button are clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds the container and icon view to the ad; taps register only on the views in
        // clickableViews.
        loadedAd.registerViewForInteraction(adContainer, nativeAdIconView, clickableViews);
    }

}
