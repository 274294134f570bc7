// Stand-in for Audience Network's native ads (an ad service, not rebuilt): loadAd marks the ad
// loaded and posts onAdLoaded on the main looper; an ad goes stale an hour after it loads; the texts
// are placeholders built from the placement id; a click on a registered clickable view reports
// onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {

    private final String placementId;
    private NativeAdListener adListener;
    private boolean adLoaded;
    private long loadedAt;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public NativeAdListener getAdListener() {
        return adListener;
    }

    /**
     * Always succeeds at once and never reports onError in this stub, unlike the SDK, which
     * fetches the ad over the network and may fail.
     */
    public void loadAd() {
        adLoaded = true;
        loadedAt = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded(NativeAdBase.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isAdInvalidated() {
        return adLoaded && SystemClock.elapsedRealtime() - loadedAt > 60 * 60 * 1000;
    }

    /**
     * Built from the placement id in this stub, not taken from fetched ad content as the SDK does.
     */
    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getAdBodyText() {
        return "Ad body " + placementId;
    }

    public String getAdSocialContext() {
        return "Social context " + placementId;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    protected void registerClickableViews(List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adListener.onAdClicked(NativeAdBase.this);
                }
            });
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
