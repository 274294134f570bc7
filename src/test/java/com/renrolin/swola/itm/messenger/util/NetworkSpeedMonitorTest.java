/*
 * Checks that NetworkSpeedMonitor samples the received-bytes counter on its own timer, posts one
 * formatted speed message per tick to the handler it was given and stops on stop(), and that
 * getWifiSsid returns the connected network's name.
 */
package com.renrolin.swola.itm.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrolin.swola.itm.messenger.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

/** The speed posted each second, and the Wi-Fi name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkSpeedMonitorTest.SupportedUidStats.class)
public class NetworkSpeedMonitorTest {

    /** Robolectric reports per-UID stats as unsupported; this lets the monitor count the total. */
    @Implements(TrafficStats.class)
    public static class SupportedUidStats extends ShadowTrafficStats {
        /**
         * Returning 0 for every uid leaves the total rx counter set in the test as the only value
         * that changes between samples.
         */
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return 0;
        }
    }

    @Test
    public void startedMonitorPostsTheSpeedEachSecond() throws Exception {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept
                // instead.
                messages.add(Message.obtain(msg));
            }
        };
        // The baseline is read as 0 at start, so the first sample's change is exactly the 30 KB
        // set next.
        ShadowTrafficStats.setTotalRxBytes(0);
        NetworkSpeedMonitor monitor = new NetworkSpeedMonitor(MyApp.appContext, handler);
        monitor.start();
        // 30 * 1024 is 30720 bytes, which is 30 KB.
        ShadowTrafficStats.setTotalRxBytes(30 * 1024);
        // The timer runs on another thread. This polls for up to 50 times 100 ms, idling the main
        // looper each time to deliver anything posted.
        for (int i = 0; i < 50 && messages.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        monitor.stop();

        // The monitor posts its speed with what set to 100.
        assertEquals(100, messages.get(0).what);
        // 30 KB over the sample's real interval, which is at least the timer's 1000 ms.
        List<String> possible = new ArrayList<>();
        for (int interval = 1000; interval <= 6000; interval++) {
            // The speed is truncated to one decimal. For example, an interval of 1000 ms gives
            // "30.0 kb/s", and 1100 ms gives 30000/1100 = 27 with remainder 300, then 3000/1100 =
            // 2, so "27.2 kb/s".
            possible.add(30000 / interval + "." + 30000 % interval * 10 / interval + " kb/s");
        }
        assertTrue(possible.contains(messages.get(0).obj));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // After stop, 1.5 s is longer than one tick, yet no second message arrives, so stop
        // cancels the timer.
        assertEquals(1, messages.size());
    }

    @Test
    public void wifiSsidIsTheConnectedNetworksName() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        WifiManager wifi = (WifiManager) MyApp.appContext.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // The name keeps the quotes that WifiInfo puts around it.
        assertEquals("\"HomeNet\"", NetworkSpeedMonitor.getWifiSsid(MyApp.appContext));
    }
}
