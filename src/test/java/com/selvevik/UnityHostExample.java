/*
 * Walks through the plug-in the way a Unity game would and prints each result instead of asserting
 * it. It first registers a launcher activity and hands the activity to UnityPlayer, because both
 * alarms and notifications depend on them. Then it schedules three reminders, fires the first,
 * reads notification 6002, cancels by count and answers an alert. Each step relies on the state
 * left by the one before it.
 */
package com.selvevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvevik.bitmangoext.bitmangoext;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * Not a test: does Unity's part for the plug-in and prints what comes back.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's log to stdout, so the plug-in's log lines and the stub's
        // UnitySendMessage lines appear in the output.
        ShadowLog.stream = System.out;

        // Unity's player: the game declares its launcher activity, starts it and hands it over.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // The same launcher setup as AlarmReceiverTest; without it nothing is posted and posted
        // below is null.
        ComponentName launcher = new ComponentName(player, "com.unity3d.player.UnityPlayerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Must come after the launcher setup and before any plug-in call.
        UnityPlayer.currentActivity = player;

        // A game script schedules reminders in 1, 3 and 7 days at 9 o'clock.
        LocalNotification.instance().registNotification("Come back!", "Daily reward", "Your reward is waiting", "1,3,7", 9, true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE));
        // One alarm per day offset, printed in the default time zone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("alarm scheduled for " + new Date(alarm.triggerAtTime));
        }

        // The first reminder falls due and Android sends its broadcast.
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // 6002 is the notification id the tests also read.
        Notification posted = shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6002);
        System.out.println("notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));

        // The game cancels the remaining reminders.
        LocalNotification.instance().unregistNotification(3);
        // unregistNotification(3) covers the request codes 0 to 2 that the three entries use.
        System.out.println("alarms left after cancelling: " + alarms.getScheduledAlarms().size());

        // A game script asks a question and the player presses "Later".
        bitmangoext.showAlert("Rate us", "Enjoying the game?", "Sure", "Later");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the button's callbacks, which reach the UnityPlayer stub as
        // "alertButtonClicked(Later)" followed by "alertCancelled()".
        ShadowLooper.idleMainLooper();
    }
}
