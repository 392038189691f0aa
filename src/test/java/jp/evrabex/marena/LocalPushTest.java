/*
 * Schedules local notifications through the activity and checks both the alarms and the
 * notification they produce. An alarm is fired by handing its saved intent to AlarmReceiver.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import jp.evrabex.marena.utils.AlarmReceiver;

public class LocalPushTest extends GameTest {
    @Test
    public void setFireAndCancel() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        long now = System.currentTimeMillis();
        activity.localPush("Your stamina is full", 60000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger should fall 60000 ms after now, with 5 s of slack for the time spent in the
        // call.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);

        // Fires the alarm by hand: the intent saved in its PendingIntent goes straight to the
        // receiver, which is expected to post the notification.
        new AlarmReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("default", shown.getChannelId());
        assertEquals("Marena", shadowOf(shown).getContentTitle());
        assertEquals("Your stamina is full", shadowOf(shown).getContentText());
        assertEquals(R.drawable.ic_stat_notification, shown.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        activity.localPushNotificationRepeating(21, 30, "Daily bonus");
        activity.storeRequestCode();
        // The two alarms scheduled in this test are expected to be stored as request codes 1 and
        // 2.
        assertEquals("1,2", activity.getSharedPreferences("local_push", 0).getString("requestCodes", null));
        activity.cancelAllLocalPush();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void repeatingAlarmIsTheNextOneOfTheDay() {
        activity.localPushNotificationRepeating(7, 5, "Morning");
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // A daily repeat at the next 07:05 in the default time zone, so the wait is above zero and
        // at most one day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }
}
