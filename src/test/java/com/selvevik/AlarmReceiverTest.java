/*
 * Tests, under Robolectric, the path from a scheduled reminder to a posted notification. setUp
 * gives each test a fresh Activity through UnityPlayer.currentActivity. fireReminder schedules
 * through LocalNotification, sends the first alarm's PendingIntent and drains the main looper,
 * then reads notification 6002. registerLauncher must run before fireReminder for anything to be
 * posted; the last test skips it and expects no notification and a log line instead.
 */
package com.selvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Activity activity;
    private ComponentName launcher;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tests read alarms and notifications from this activity's system services, so it must
        // be set before any LocalNotification call.
        UnityPlayer.currentActivity = activity;
        // The tap intent of the posted notification is checked against exactly this component.
        launcher = new ComponentName(activity, "com.unity3d.player.UnityPlayerActivity");
    }

    /** The game, not the plug-in, declares the launcher activity. */
    private void registerLauncher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity entry and its MAIN/LAUNCHER filter are needed for a launcher query to
        // find the activity.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Schedules one reminder, lets Android fire it, and returns notification 6002 if posted. */
    private Notification fireReminder(boolean sound) throws Exception {
        // Days "1" gives a single alarm one day ahead at hour 9, so the next scheduled alarm is
        // this one.
        LocalNotification.instance().registNotification("tick", "Title", "Text", "1", 9, sound);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // send() delivers the saved broadcast, which only runs once the main looper is idled
        // below.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // Null when nothing was posted under id 6002.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6002);
    }

    @Test
    public void aDueAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
        registerLauncher();
        Notification notification = fireReminder(true);
        assertEquals("tick", notification.tickerText.toString());
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isActivityIntent());
        assertEquals(launcher, tap.getSavedIntent().getComponent());
        // The whole flags word is compared, so any extra flag also fails.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, tap.getSavedIntent().getFlags());
    }

    @Test
    public void soundOnlyWhenAsked() throws Exception {
        registerLauncher();
        assertEquals(0, fireReminder(false).defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void noLauncherActivityPostsNothingAndLogs() throws Exception {
        assertNull(fireReminder(true));
        // Checks the first entry logged under the tag.
        assertTrue(ShadowLog.getLogsForTag("Selvevik").get(0).msg.startsWith("Error LocalNotification"));
    }
}
