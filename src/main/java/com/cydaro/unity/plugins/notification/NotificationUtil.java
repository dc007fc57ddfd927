/*
 * Schedules a one-off local notification that fires after a delay by storing a built Notification
 * and its id as extras in a broadcast intent aimed at NotificationPublisher, then registering that
 * intent with AlarmManager. getNotification builds the notification up front: app-launching tap
 * action, auto-cancel, a drawable looked up by name for the small icon, and the manifest app icon
 * for the large icon.
 */
package com.cydaro.unity.plugins.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.util.Log;

public class NotificationUtil {
    /**
     * Default id used by the three-argument overload, so calls through it share one alarm slot.
     */
    private static int NOTIF_ID = 123456789;

    public static void sendNotification(Activity activity, String text, long milliseconds){
        sendNotification(activity, text, milliseconds, NOTIF_ID);
    }

    public static void sendNotification(Activity activity, String text, long milliseconds, int id){
        Log.v("NotificationUtil", "Scheduling notification to " + milliseconds + " with id " + id);
        Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, getNotification(text, activity, id));

        //Schedule the notification
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay is relative: 60000 means one minute after now in wall-clock time, matching
        // RTC_WAKEUP, which also wakes the device.
        long futureInMillis = System.currentTimeMillis() + milliseconds;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
    }

    private static Notification getNotification(String text, Activity activity, int id){
        Notification.Builder builder = new Notification.Builder(activity);
        builder.setContentTitle("Get to the Choppa");
        builder.setContentText(text);

        //Set the content intent to the Unity activity to start the app on tap
        PendingIntent contentIntent = PendingIntent.getActivity(activity, id, activity.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        //Dismiss the notification when tapped
        builder.setAutoCancel(true);

        //Set the icon
        try{
            // Resolved by name at runtime rather than through a compiled resource constant.
            int resId = activity.getResources().getIdentifier("notification_small_icon", "drawable", activity.getPackageName());
            builder.setSmallIcon(resId);

            builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), getIcon(activity)));
        }
        catch(Exception e){
            // Wrapped as unchecked because getIcon declares a checked Exception that callers are
            // not made to handle.
            throw new RuntimeException(e);
        }

        // BigTextStyle lets the same text expand past one line when the notification is opened.
        return new Notification.BigTextStyle(builder).bigText(text).build();
    }

    private static int getIcon(Activity activity) throws Exception{
        //Application icon resource from the manifest
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        return applicationInfo.icon;
    }
}
