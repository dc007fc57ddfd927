/*
 * Posts a Notification when an alarm's broadcast arrives, taking the Notification and its int id
 * from the intent's extras, so a later post with the same id replaces the earlier one.
 */
package com.cydaro.unity.plugins.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    //Posts the notification when its alarm goes off
    @Override
    public void onReceive(Context context, Intent intent){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id extra gives 0.
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), intent.getParcelableExtra(NOTIFICATION));
    }
}
