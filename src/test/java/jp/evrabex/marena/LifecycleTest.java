/*
 * Checks that startup creates the "default" notification channel and that pausing sends
 * AndroidOnPause to the sound manager object. The resume afterwards lets the shared teardown pause
 * the activity again.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import org.junit.Test;

public class LifecycleTest extends GameTest {
    @Test
    public void startsAndTellsTheSoundManagerOfAPause() {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertTrue(notifications.getNotificationChannel("default") != null);
        sent();
        controller.pause();
        assertTrue(sent().contains("UnitySendMessage SoundManager(Clone) AndroidOnPause \n"));
        controller.resume();
    }
}
