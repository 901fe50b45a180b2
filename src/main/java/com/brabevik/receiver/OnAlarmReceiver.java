package com.brabevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.brabevik.task.PortIntentService;

public class OnAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock is released by its 10-second timeout, so it also covers the
        // service's parsing and saving that follow startService.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NetEyeOnAlarmReceiver");
        wl.acquire(10 * 1000);
        context.startService(new Intent(context, PortIntentService.class));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and later the alarm is one-shot, so each firing reschedules the next: due
            // 5 minutes from now, within a 25-minute window.
            OnBootReceiver.scheduleAlarm(context, 5 * 60 * 1000, 25 * 60 * 1000, 0);
        }
    }
}
