/*
 * Takes a snapshot of open sockets by pausing both UDP endpoint monitors and starting one
 * SockSaveThread, then four ProcParseThreads that parse /proc/net/tcp6, tcp, udp6 and udp and feed
 * the saver. The saver writes to the database once all four parsers have reported in.
 * onHandleIntent returns as soon as the threads are started.
 */
package com.brabevik.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brabevik.BrabeVikService;

public class PortIntentService extends IntentService {

    public PortIntentService() {
        super("PortIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null)
            return;

        Log.d("NetEyeTAG", "PortIntentService is started");

        BrabeVikService.udp6Monitor.setActive(false);
        BrabeVikService.udp4Monitor.setActive(false);

        Context context = getApplicationContext();
        final SockSaveThread sockSaver = new SockSaveThread(context);
        sockSaver.start();

        try {
            // magic numbers - proc ID for each proc file
            Thread t6 = new ProcParseThread(38, context, sockSaver);
            Thread t4 = new ProcParseThread(39, context, sockSaver);
            Thread u6 = new ProcParseThread(40, context, sockSaver);
            Thread u4 = new ProcParseThread(41, context, sockSaver);

            t6.start();
            t4.start();
            u6.start();
            u4.start();
        } catch (Exception e) {
            Log.e("NetEyeTAG", Log.getStackTraceString(e));
        }
    }
}
