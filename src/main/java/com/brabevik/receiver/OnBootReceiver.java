/*
 * Arms the wake-up alarm that delivers to OnAlarmReceiver, and after boot completes arms it with a
 * short first delay and starts OneTimeUploadService. On KitKat and later each alarm fires once and
 * OnAlarmReceiver arms the next one; earlier releases get a single repeating alarm.
 */
package com.brabevik.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.brabevik.web.OneTimeUploadService;

public class OnBootReceiver extends BroadcastReceiver {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleAlarm(Context context, int interval, int window, int preDelay) {
        Intent intent = new Intent(context, OnAlarmReceiver.class);
        // Request code 0 with no flags gives the same PendingIntent on every call, so arming again
        // replaces the pending alarm rather than adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (preDelay != 0) {
                alarm.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + preDelay,
                        window, pending);
            } else {
                alarm.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + interval,
                        window, pending);
            }
        } else {
            // Before KitKat the alarm repeats every interval ms after the first delay, and window
            // is ignored.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + preDelay,
                    interval, pending);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || !intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
            return;

        // The first alarm falls about 10 s after boot and is delivered within a 25-minute window;
        // later ones are armed 5 minutes out by OnAlarmReceiver.
        OnBootReceiver.scheduleAlarm(context, 5*60*1000, 25*60*1000, 10*1000);
        context.startService(new Intent(context, OneTimeUploadService.class));
    }
}
