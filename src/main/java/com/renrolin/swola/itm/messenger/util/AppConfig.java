/*
 * A lazily created singleton that holds one public, mutable trackingId string.
 */
package com.renrolin.swola.itm.messenger.util;

public class AppConfig {

    private static AppConfig instance;
    public String trackingId = "YOUR_GOOGLE_ANALYTICS_TRACKING_ID";

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

}
