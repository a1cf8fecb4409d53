/*
 * Turns a broadcast carrying tickerText, contentTitle, contentText and sound extras into a
 * status-bar notification that opens the app's launcher activity when tapped. Any exception raised
 * while building or posting it is logged under the "Selvevik" tag and swallowed, so a failure
 * never escapes onReceive.
 */
package com.selvevik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String tickerText = intent.getStringExtra("tickerText");
        String contentTitle = intent.getStringExtra("contentTitle");
        String contentText = intent.getStringExtra("contentText");

        try {
            Notification localNotification = new Notification(context.getApplicationInfo().icon, tickerText, System.currentTimeMillis());
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            localNotification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launch intent is rebuilt as a MAIN/LAUNCHER intent, and SINGLE_TOP with
            // REORDER_TO_FRONT brings a running instance forward instead of stacking a new copy.
            launchIntent.setPackage(null);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

            localNotification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);

            // Defaults are cleared so that sound, when requested, is the only default enabled.
            localNotification.defaults = 0;
            if(intent.getBooleanExtra("sound", false))
                localNotification.defaults |= Notification.DEFAULT_SOUND;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 6002 makes each new alarm replace the previous notification rather than
            // add another.
            notificationManager.notify(6002, localNotification);
        } catch (Exception e) {
            Log.i("Selvevik", "Error LocalNotification : " + e.getMessage());
        }
    }
}
