/*
 * Starts app-wide services once per process and exposes the Application and its context through
 * static fields. onCreate stores itself in instance and appContext first, then sets up usage
 * analytics, matches the ongoing notification to its saved on/off setting, builds the shared
 * analytics tracker, asks the ad manager to preload, and records the current launch time in
 * preferences. getTracker builds one tracker that later callers reuse.
 */
package com.renrolin.swola.itm.messenger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.swola.itm.messenger.util.AppConfig;
import com.renrolin.swola.itm.messenger.util.NotificationHelper;
import com.renrolin.swola.itm.messenger.main.ad.display.AdDisplayManager;
import com.umeng.analytics.MobclickAgent;

public class MyApp extends Application {

    private static MyApp instance;

    public static Context appContext;

    public static MyApp getInstance() {

        if (instance == null) {
            instance = new MyApp();
        }

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that the calls below, and any code they reach, can use getInstance()
        // and appContext during startup.
        instance = this;
        appContext = this;

        initUmengAnalytics(appContext);

        NotificationHelper.getInstance().refreshNotification(getApplicationContext());

        getTracker(appContext);

        AdDisplayManager.getInstance().preloadAds();

        // Writes the wall-clock time of this process start under a key in a private preferences
        // file; apply() saves it in the background.
        SharedPreferences config_sp = getSharedPreferences("warm_wifi_contrul", Context.MODE_PRIVATE);
        SharedPreferences.Editor config_ed = config_sp.edit();

        config_ed.putLong("warm_wifi_one_times", System.currentTimeMillis());
        config_ed.apply();
    }

    private static Tracker tracker = null;

    /**
     * Synchronized so that concurrent first calls build only one tracker; later calls return the
     * cached one and ignore appCxt.
     */
    synchronized public static Tracker getTracker(Context appCxt) {
        if (tracker != null)
            return tracker;
        // global tracker...
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(appCxt);
        // Queued hits are sent every 1800 seconds, that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(AppConfig.getInstance().trackingId);
        // record Advertising ID
        tracker.enableAdvertisingIdCollection(true);
        // enable auto trace
        tracker.enableAutoActivityTracking(true);
        // enable exception trace
        tracker.enableExceptionReporting(true);

        return tracker;
    }

    public static void initUmengAnalytics(Context context) {
        // Any exception from the analytics setup is printed and startup goes on.
        try {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(false);
            MobclickAgent.enableEncrypt(true);
            MobclickAgent.openActivityDurationTrack(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
