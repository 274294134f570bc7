/*
 * Shows or hides one ongoing notification that opens the splash screen, according to an on/off
 * flag in the default shared preferences. The flag defaults to off, so nothing is shown until
 * setNotificationEnabled(context, true) has been called. refreshNotification reads the flag and
 * then cancels the notification or posts it again; app startup calls it. Show and cancel share
 * notificationId, so at most one such notification exists.
 */
package com.renrolin.swola.itm.messenger.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.renrolin.swola.itm.messenger.R;
import com.renrolin.swola.itm.messenger.main.SplashActivity;

/**
 * 通知助手
 * */
public class NotificationHelper {

    private String notificationStateKey = "key_notification_state_key";

    /**
     * This fixed id is shared by notify and cancel, so posting again with it replaces the existing
     * notification.
     */
    private int notificationId = 3000;

    private static final NotificationHelper instance = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSp.getBoolean(notificationStateKey, false);
    }

    /**
     * apply() saves in the background; the notification itself changes only on the next
     * refreshNotification, show or cancel call.
     */
    public void setNotificationEnabled(Context context, boolean state) {
        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSp.edit().putBoolean(notificationStateKey, state).apply();
    }

    public void showNotification(Context context) {
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
        notifyBuilder.setOngoing(true);
        // A when of 0 puts the timestamp at the epoch instead of the posting time.
        notifyBuilder.setWhen(0l);
        notifyBuilder.setContentTitle(String.format("Start the %s", context.getResources()
            .getString(R.string.app_name)));
        notifyBuilder.setContentText(context.getString(R.string.notifi_messenger_content));
        Intent intent = new Intent(context, SplashActivity.class);
        // Request code 1003 with FLAG_UPDATE_CURRENT: the notification stays, so every tap opens
        // the app.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1003, intent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setContentIntent(pendingIntent);
        Resources res = context.getResources();
        // Requires the launcher icon to be a BitmapDrawable; for any other drawable type the cast
        // throws ClassCastException.
        Bitmap notifiImg = ((BitmapDrawable) res.getDrawable(R.mipmap.ic_launcher)).getBitmap();
        notifyBuilder.setLargeIcon(notifiImg);
        notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = notifyBuilder.build();
        // The assignment replaces every flag the builder set with the ongoing flag alone, which
        // setOngoing(true) had also set.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager notifyManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(notificationId, notification);
    }

    public void cancelNotification(Context context) {
        NotificationManager notifyManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(notificationId);
    }

    public void refreshNotification(Context context) {
        if (isNotificationEnabled(context)) {
            // Cancelling first and then posting puts a fresh copy in place of any older one.
            cancelNotification(context);
            showNotification(context);
        }else
        {
            cancelNotification(context);
        }
    }
}
