package com.brabevik;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brabevik.model.EndpointMonitor;
import com.brabevik.receiver.OnBootReceiver;

/**
 * Started once the terms are agreed: arms the port-monitor alarm as boot does and stays running.
 * Holds the UDP monitors and the counts of rows stored since the last upload.
 */
public class BrabeVikService extends Service {
    public static final EndpointMonitor udp4Monitor = new EndpointMonitor();
    public static final EndpointMonitor udp6Monitor = new EndpointMonitor();
    // sockinfo rows and hostscan rows; OneTimeUploadService resets them after an upload
    public static int appPortRecordCount = 0;
    public static int hostScanRecordCount = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NetEyeTAG", "BrabeVikService is started");
        OnBootReceiver.scheduleAlarm(this, 5 * 60 * 1000, 25 * 60 * 1000, 10 * 1000);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
