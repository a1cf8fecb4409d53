/*
 * Schedules and cancels AlarmManager alarms that deliver AlarmReceiver broadcasts, through a
 * lazily created singleton. instance() looks up UnityPlayer.currentActivity by reflection once,
 * and getActivity() reads it on each call, falling back to the public _activity field when the
 * lookup or the read fails. registNotification sets one alarm per comma-separated day offset and
 * uses each offset's index as the PendingIntent request code. unregistNotification cancels request
 * codes 0 to count-1, so count must cover the number of offsets registered earlier.
 */
package com.selvevik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Calendar;

public class LocalNotification {
    private static LocalNotification _instance;
    private static Class<?> _unityPlayerClass;
    private static Field _unityPlayerActivityField;
    /**
     * Fallback activity, used when the reflected Unity field is unavailable.
     */
    public static Activity _activity;

    public static LocalNotification instance() {
        if (_instance == null) {
            try {
                _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
            } catch (ClassNotFoundException e) {
                Log.i("Selvevik", "could not find UnityPlayer class: " + e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.i("Selvevik", "could not find currentActivity field: " + e.getMessage());
            } catch (Exception e) {
                Log.i("Selvevik", "unkown exception occurred locating getActivity(): " + e.getMessage());
            }

            // The singleton is created even when the lookup fails, and the lookup is then never
            // retried because _instance is no longer null.
            _instance = new LocalNotification();
        }

        return _instance;
    }

    private static Activity getActivity() {
        if (_unityPlayerActivityField != null) {
            try {
                // The field is static, so the object passed to Field.get is ignored.
                return (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
            } catch (Exception e) {
                Log.i("Selvevik", "error getting currentActivity: " + e.getMessage());
            }
        }

        return _activity;
    }

    /**
     * Each entry of wdaysInterval is parsed with Integer.parseInt, so a non-numeric entry throws
     * NumberFormatException, and alarms set for earlier entries stay set. All alarms share the
     * same extras.
     */
    public void registNotification(String tickerText, String contentTitle, String contentText, String wdaysInterval, int fireTimeOfDay, boolean sound) {
        Context context = getActivity().getApplicationContext();
        String[] intervalDays = wdaysInterval.split(",");
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("tickerText", tickerText);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("contentText", contentText);
        intent.putExtra("sound", sound);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < intervalDays.length; i++) {
            int days = Integer.parseInt(intervalDays[i]);
            // Request code i keeps the alarms distinct, and FLAG_UPDATE_CURRENT replaces the
            // extras of an existing PendingIntent with the same code.
            PendingIntent sender = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar cal = Calendar.getInstance();
            // For example, at 15:20 with days=1 and fireTimeOfDay=9, diff is 9-15=-6 and becomes
            // 18, which gives 09:00 two days later. With fireTimeOfDay=20, diff=5 gives 20:00
            // tomorrow.
            cal.add(Calendar.DAY_OF_YEAR, days);

            // move forward to the next occurrence of the requested hour
            int diff = fireTimeOfDay - cal.get(Calendar.HOUR_OF_DAY);
            if (0 > diff)
                diff += 24;

            cal.add(Calendar.HOUR_OF_DAY, diff);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        }
    }

    public void unregistNotification(int count) {
        Context context = getActivity().getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so this bare intent matches the PendingIntents created
        // with the same component and request code.
        Intent intent = new Intent(context, AlarmReceiver.class);

        for (int i = 0; i < count; i++) {
            PendingIntent sender = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(sender);
        }
    }
}
