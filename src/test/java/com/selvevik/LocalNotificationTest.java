/*
 * Checks how LocalNotification turns a comma list of day offsets and an hour into RTC_WAKEUP
 * alarms, read back through the shadow AlarmManager of the activity set in setUp. scheduleAndCheck
 * schedules, then checks count, time window, hour and the intent extras of each alarm in list
 * order and returns them for further checks. The tests also cover cancelling by count, an hour
 * already past, and a list that stops at a non-numeric entry.
 */
package com.selvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Milliseconds, so DAY is 86,400,000.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        alarms = shadowOf((AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE));
    }

    /** Schedules with the given offsets and checks each alarm: its day, its hour and its extras. */
    private List<ScheduledAlarm> scheduleAndCheck(String days, int hour, int... offsets) {
        // Taken before scheduling so that the windows below start no later than the code's own
        // clock.
        long now = System.currentTimeMillis();
        LocalNotification.instance().registNotification("tick", "Title", "Text", days, hour, true);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(offsets.length, scheduled.size());
        for (int i = 0; i < offsets.length; i++) {
            ScheduledAlarm alarm = scheduled.get(i);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            long from = now + offsets[i] * DAY;
            // Example: now 10:30, offset 1, hour 9 gives the window (day 1 9:30, day 2 10:30); day
            // 1 9:00 falls outside, so only day 2 9:00 passes.
            assertTrue(alarm.triggerAtTime > from - HOUR && alarm.triggerAtTime < from + DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Read in the default time zone, the same one Calendar.getInstance uses here.
            assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals("tick", intent.getStringExtra("tickerText"));
            assertEquals("Title", intent.getStringExtra("contentTitle"));
            assertEquals("Text", intent.getStringExtra("contentText"));
            // The default is false, so true proves the flag was stored.
            assertTrue(intent.getBooleanExtra("sound", false));
        }
        return scheduled;
    }

    @Test
    public void schedulesOneAlarmPerDayOffsetAtTheHour() {
        scheduleAndCheck("1,3,7", 9, 1, 3, 7);
    }

    @Test
    public void unregisterCancelsTheFirstCountAlarms() {
        scheduleAndCheck("1,3,7", 9, 1, 3, 7);
        // Cancels the first two alarms, leaving only the third, whose request code is 2.
        LocalNotification.instance().unregistNotification(2);
        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(2, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void anHourAlreadyPastMovesToTheNextDay() {
        // The hour before the current one, e.g. at 14:20 it is 13; (h + 23) % 24 keeps 0 from
        // going negative.
        int lastHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        long now = System.currentTimeMillis();
        ScheduledAlarm alarm = scheduleAndCheck("2", lastHour, 2).get(0);
        // At 14:20 the alarm lands on day 3 at 13:00, 22 h 40 min after now plus two days.
        assertTrue(alarm.triggerAtTime > now + 2 * DAY + 22 * HOUR);
    }

    @Test
    public void aNonNumericEntryThrowsAfterTheEntriesBeforeIt() {
        try {
            // Entry "1" is scheduled before "x" throws, and "3" is never reached.
            LocalNotification.instance().registNotification("tick", "Title", "Text", "1,x,3", 9, false);
            fail("no NumberFormatException");
        } catch (NumberFormatException expected) {
            assertEquals(1, alarms.getScheduledAlarms().size());
        }
    }
}
