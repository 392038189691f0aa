/*
 * Turns one alarm broadcast into a posted notification, taking its text from the title extra and
 * its id from the requestCode extra.
 */
package jp.evrabex.marena.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.evrabex.marena.MainActivity;
import jp.evrabex.marena.R;

/**
 * Shows a local push alarm that Utilities set: a notification with the app's name and the alarm's
 * title, on the "default" channel, that opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With request code 0 and FLAG_UPDATE_CURRENT, every alarm shares one PendingIntent that
        // is updated in place.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From API 26 a notification needs a channel, so the "default" channel is named there;
        // older releases use the builder without one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "default") : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("title"))
                .setContentIntent(open)
                .setAutoCancel(true);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The requestCode extra is the notification id, so alarms with the same code replace each
        // other; a missing extra gives id 0.
        notifications.notify(intent.getIntExtra("requestCode", 0), builder.build());
    }
}
