/*
 * Runs the notification and share plugins once inside Robolectric, with inputs taken from system
 * properties, and prints what reaches the alarm manager, the notification manager and the started
 * activities. UnityPlayer.currentActivity must be set before the plugins are called, as they reach
 * the activity through it. The alarm is fired and the main looper drained before reading
 * notifications, and the share intent is read only after share has started it.
 */
package com.cydaro.unity.plugins;

import static java.lang.System.getProperty;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.cydaro.unity.plugins.nativeshare.NativeShareUtil;
import com.cydaro.unity.plugins.notification.NotificationUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;

//The start: the game's part, see README.md
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception{
        Activity activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        String text = getProperty("text");
        // Falls back to 60000 ms when the property is absent or not a number.
        long delay = Long.getLong("delay", 60000);
        // Without an id property the overload that takes no id is used.
        if(getProperty("id") == null){
            NotificationUtil.sendNotification(activity, text, delay);
        }
        else{
            NotificationUtil.sendNotification(activity, text, delay, Integer.getInteger("id"));
        }
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Trigger time minus the current time shows the delay as it was scheduled.
        System.out.println("Alarm: RTC_WAKEUP " + (alarm.getType() == AlarmManager.RTC_WAKEUP) + ", in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms");
        alarms.fireAlarm(alarm);
        // Firing queues the alarm's broadcast; idling the main looper delivers it so the receiver
        // posts the notification.
        shadowOf(Looper.getMainLooper()).idle();
        for(StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()){
            Notification notification = posted.getNotification();
            System.out.println("Notification " + posted.getId() + ": " + notification.extras + " " + notification.getSmallIcon()
                    + " auto-cancel " + ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0));
        }
        //Saved as the game saves a screenshot
        File file = new File(activity.getFilesDir(), getProperty("file", ""));
        // createNewFile makes an empty file and returns false if it already exists, so an existing
        // file, or a missing file property (which leaves the files directory itself), passes a
        // null path.
        NativeShareUtil.share(getProperty("subject"), getProperty("title"), text, file.createNewFile() ? file.getPath() : null,
                getProperty("mime"), getProperty("authority"));
        // Robolectric records the intent that share starts from currentActivity instead of
        // launching it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("Share: " + intent + " " + intent.getExtras());
    }
}
