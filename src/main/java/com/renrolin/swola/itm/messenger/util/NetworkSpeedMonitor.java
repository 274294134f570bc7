/*
 * Measures download speed once per second and reports it to a Handler. start() takes a baseline of
 * received kilobytes and a time. A Timer thread then runs speedTimerTask, which compares each new
 * sample with the last one, keeps the new sample as the baseline and posts the rate as text.
 * stop() cancels the Timer, and getWifiSsid is a separate static helper.
 */
package com.renrolin.swola.itm.messenger.util;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedMonitor {

    private Context context;

    private long lastSampleTime;

    private long lastRxKb;

    private Handler handler;

    private Timer timer;

    public NetworkSpeedMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void start() {
        lastRxKb = getTotalRxKb();
        lastSampleTime = System.currentTimeMillis();
        // The first sample runs after 1 s, then every 1 s until stop(). A TimerTask can be scheduled
        // only once, so a second start() throws IllegalStateException.
        timer = new Timer();
        timer.schedule(speedTimerTask, 1000, 1000);
    }

    public void stop() {
        timer.cancel();
    }

    private long getTotalRxKb() {
        return readRxKb();
    }

    private long readRxKb() {
        // Yields 0 when per-UID counting is unsupported; otherwise it returns the device-wide
        // received byte total divided by 1024, rounded down.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);
    }

    TimerTask speedTimerTask = new TimerTask() {
                                 @Override
                                 public void run() {
                                     long nowTotalRxKb = getTotalRxKb();
                                     long nowSampleTime = System.currentTimeMillis();

                                     // Skips a sample taken in the same millisecond, which would
                                     // divide by zero, and keeps the old baseline.
                                     if (nowSampleTime - lastSampleTime == 0) {
                                         return;
                                     }

                                     // Computes the whole and tenths parts of KB per second. For
                                     // 100 KB over 1500 ms, 100000/1500 = 66, and the remainder
                                     // 1000 times 10 divided by 1500 = 6, giving "66.6 kb/s".
                                     long speed = ((nowTotalRxKb - lastRxKb) * 1000 / (nowSampleTime - lastSampleTime));
                                     long speedTenths = ((nowTotalRxKb - lastRxKb) * 1000 % (nowSampleTime - lastSampleTime)) * 10
                                             / (nowSampleTime - lastSampleTime);

                                     lastSampleTime = nowSampleTime;
                                     lastRxKb = nowTotalRxKb;

                                     // The message carries what = 100 and the speed string in obj;
                                     // it is handled on the handler's thread, not the Timer's.
                                     Message msg = handler.obtainMessage();
                                     msg.what = 100;
                                     msg.obj = String.valueOf(speed) + "." + String.valueOf(speedTenths) + " kb/s";
                                     handler.sendMessage(msg);
                                 }
                             };

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns the SSID as WifiInfo reports it, which may be wrapped in double quotes.
        return wifiInfo.getSSID();
    }

}
