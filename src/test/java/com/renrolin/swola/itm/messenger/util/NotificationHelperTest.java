/*
 * Checks that refreshNotification posts or cancels the ongoing notification according to the
 * stored on/off setting, and that the notification's tap opens SplashActivity.
 */
package com.renrolin.swola.itm.messenger.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.renrolin.swola.itm.messenger.MyApp;
import com.renrolin.swola.itm.messenger.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The ongoing notification follows its on/off setting. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void refreshPostsTheOngoingNotificationOnlyWhenEnabled() throws Exception {
        Context context = MyApp.appContext;
        NotificationHelper helper = NotificationHelper.getInstance();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // With nothing saved, the setting reads as off.
        assertFalse(helper.isNotificationEnabled(context));
        helper.refreshNotification(context);
        assertEquals(0, notifications.size());

        helper.setNotificationEnabled(context, true);
        helper.refreshNotification(context);
        // The notification is posted under id 3000.
        Notification notification = notifications.getNotification(3000);
        assertEquals("Start the Messenger", shadowOf(notification).getContentTitle().toString());
        assertEquals(context.getString(com.renrolin.swola.itm.messenger.R.string.notifi_messenger_content),
                shadowOf(notification).getContentText().toString());
        // The flags equal FLAG_ONGOING_EVENT alone, so FLAG_AUTO_CANCEL is not set and a tap
        // leaves the notification in place.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification stays, so a second tap has to open the app too.
        notification.contentIntent.send();
        // send throws CanceledException on a PendingIntent that can be sent only once, so this
        // second send proves the intent is reusable.
        notification.contentIntent.send();

        helper.setNotificationEnabled(context, false);
        helper.refreshNotification(context);
        // Once disabled, a refresh removes the notification that was posted earlier.
        assertEquals(0, notifications.size());
    }
}
