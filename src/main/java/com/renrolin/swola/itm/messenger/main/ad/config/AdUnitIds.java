/*
 * Holds the ad unit and placement IDs the ad managers read, as public mutable fields of one
 * shared, lazily created instance.
 */
package com.renrolin.swola.itm.messenger.main.ad.config;

public class AdUnitIds {

    private static AdUnitIds instance;
    public String nativeBannerUnitId = "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID";
    public String nativeUnitId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public String emptyUnitId = "";
    /**
     * Takes emptyUnitId's value at construction, and later assignments to emptyUnitId do not carry
     * over.
     */
    public String defaultUnitId = emptyUnitId;

    public String bannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public String mediumRectUnitId = "YOUR_ADMOB_MEDIUM_RECT_UNIT_ID";
    public String interstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    public static AdUnitIds getInstance() {
        if (instance == null) {
            instance = new AdUnitIds();
        }
        return instance;
    }

}
