/*
 * Collects socket records from the parser threads and writes them to the database once all four
 * have finished. Parsers call enqueueSock while parsing and incrementCounter when done, while run
 * polls the counter and then drains the queue through MainDbHelper. Whatever the outcome, run ends
 * by clearing both UDP monitors in BrabeVikService.
 */
package com.brabevik.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brabevik.BrabeVikService;
import com.brabevik.db.MainDbHelper;
import com.brabevik.model.SockRecord;
import com.brabevik.util.NetworkUtils;

import java.util.ArrayDeque;

public class SockSaveThread extends Thread {
    private final Context context;
    private final ArrayDeque<SockRecord> sockQueue;
    /**
     * Number of parsers that have finished; written under this object's lock and read without it
     * in run.
     */
    private volatile Integer counter;

    public SockSaveThread(Context context) {
        this.context = context;
        this.sockQueue = new ArrayDeque<>();
        this.counter = 0;
    }

    private boolean saveSockets() {
        // Holding the queue lock for the whole drain keeps enqueueSock from interleaving with it.
        synchronized (sockQueue) {
            MainDbHelper db = new MainDbHelper(context);
            PackageManager packageManager = context.getPackageManager();

            while (true) {
                SockRecord sock = sockQueue.pollFirst();
                if (sock == null)
                    break;

                String localAddress = sock.getIp();
                String localPort = sock.getPort();
                String appUid = sock.getUid();
                String proto = sock.getProto();
                long lastSeen = sock.getTimestamp();

                String hostIp = NetworkUtils.hexToIp(localAddress);
                // Address and port arrive as hex, so port '1F90' parses to 8080.
                int port = Integer.parseInt(localPort, 16);
                int uid;
                try {
                    // A space-padded uid slice fails the first parse, and the retry trims it, so '
                    // 1000' becomes 1000.
                    uid = Integer.parseInt(appUid);
                } catch (Exception e) {
                    uid = Integer.parseInt(appUid.trim());
                }
                String pkgName = NetworkUtils.getPackageName(packageManager, uid);
                String versionName = NetworkUtils.getVersionName(packageManager, pkgName);

                db.insertSockInfo(hostIp, port, pkgName, versionName, lastSeen, proto);
            }
            db.close();
        }
        // Checked after the lock is released, so a record enqueued in between counts as remaining
        // and the save is reported incomplete.
        if (sockQueue.isEmpty()) {
            Log.i("NetEyeTAG", String.format("%s has saved all sock info.", "NetEyePortSaveThread"));
            return true;
        } else {
            Log.e("NetEyeTAG", String.format("%s did not save all sock info, remaining: %d.",
                    "NetEyePortSaveThread", sockQueue.size()));
            return false;
        }
    }

    public void incrementCounter() {
        synchronized (this) {
            counter += 1;
        }
    }

    public void enqueueSock(String localAddress, String localPort, String appUid, String proto) {
        SockRecord sock = new SockRecord(localAddress, localPort, appUid, proto);
        synchronized (sockQueue) {
            sockQueue.addLast(sock);
        }
    }

    @Override
    public void run() {
        final int PARSER_COUNT = 4;
        // Polls up to ten times, 50 ms apart, about 500 ms in all; a save that leaves records
        // behind is retried on the next pass, and if the four parsers have not all finished by the
        // last pass nothing is written.
        for (int i = 0; i<10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // counter is volatile, so the parsers' increments are seen here without the lock.
            if (counter >= PARSER_COUNT) {
                Log.d("NetEyeTAG", String.format("%s starts to save sock into DB.", "NetEyePortSaveThread"));
                if (saveSockets())
                    break;
            } else {
                Log.d("NetEyeTAG", String.format("%s waits with the current counter: %d.", "NetEyePortSaveThread", counter));
            }
        }
        // Both monitors are cleared whether or not the save succeeded.
        BrabeVikService.udp6Monitor.clear();
        BrabeVikService.udp4Monitor.clear();
    }
}
