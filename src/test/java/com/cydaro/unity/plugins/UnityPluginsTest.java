/*
 * Checks in Robolectric that NotificationUtil schedules an RTC_WAKEUP alarm whose firing posts the
 * expected notification, that reusing an id replaces its alarm while a new id adds one, and that
 * NativeShareUtil builds a send intent whose type and extras depend on which arguments are given
 * and whether the file exists. The fire helper drives alarm to posted notification, and the share
 * helper sets UnityPlayer.currentActivity before each call.
 */
package com.cydaro.unity.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import com.cydaro.choppa.resources.R;
import com.cydaro.unity.plugins.nativeshare.NativeShareUtil;
import com.cydaro.unity.plugins.notification.NotificationUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginsTest {
    /**
     * JUnit makes a new instance per test, so each test starts with a fresh activity and no
     * scheduled alarms.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

    /**
     * Fires only the earliest scheduled alarm, idles the main looper so its broadcast is
     * delivered, then reads what was posted under id, which is null if nothing was.
     */
    private Notification fire(int id){
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private Intent share(String subject, String title, String filePath){
        UnityPlayer.currentActivity = activity;
        NativeShareUtil.share(subject, title, "Score", filePath, "image/png", "com.cydaro.choppa.fileprovider");
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void postsTheNotificationWhenTheAlarmFires(){
        NotificationUtil.sendNotification(activity, "Come back", 60000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().getType());
        // The 1000 ms tolerance covers time passing between scheduling and this check.
        assertEquals(System.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        // 123456789 is the id expected from the overload that takes no id.
        Notification notification = fire(123456789);
        assertEquals("Get to the Choppa", notification.extras.get(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.get(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_small_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void theSameIdReplacesItsNotificationAndAnotherIdAddsOne(){
        NotificationUtil.sendNotification(activity, "First", 1000, 7);
        NotificationUtil.sendNotification(activity, "Second", 1000, 7);
        NotificationUtil.sendNotification(activity, "Other", 5000, 8);
        // Id 7 sent twice leaves one alarm, and id 8 adds a second, so two in all.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The earliest alarm is the 1000 ms one for id 7, which must carry the second text.
        assertEquals("Second", fire(7).extras.get(Notification.EXTRA_TEXT));
    }

    @Test
    public void sharesTextAsPlainTextAndAFileAsAContentUri() throws Exception{
        Intent intent = share("", null, null);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // An empty subject, a null title and a null path are expected to add no extra beyond the
        // text.
        assertEquals(1, intent.getExtras().size());

        File file = new File(activity.getFilesDir(), "shot.png");
        intent = share("Choppa", "Share", file.getPath());
        assertEquals("image/png", intent.getType());
        // The file does not exist yet, so the type still comes from the mime argument but no
        // stream is attached.
        assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));

        file.createNewFile();
        intent = share("Choppa", "Share", file.getPath());
        assertEquals("Choppa", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Share", intent.getStringExtra(Intent.EXTRA_TITLE));
        // Expects the files directory to map to the files segment of a content uri under the given
        // authority.
        assertEquals("content://com.cydaro.choppa.fileprovider/files/shot.png", intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
