/*
 * Scans the /24 subnet of the given LAN IP by pinging host numbers 1 to 255 across up to eight
 * parallel PingTask jobs. It then reads the kernel ARP table and reports each resolved MAC to the
 * listener. The final call tells the listener the host scan is finished, so MAC results always
 * arrive before it.
 */
package com.brabevik.task;

import android.os.AsyncTask;

import com.brabevik.listener.PingListener;
import com.brabevik.ping.PingTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ArpTableTask extends AsyncTask<String, Void, Void> {
    private final PingListener listener;
    private String lanIp;

    public ArpTableTask(String lanIp, PingListener listener) {
        this.lanIp = lanIp;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... args) {
        float workLoad = 255;
        // step is ceil(255/8) = 32, giving ranges 1-32, 33-64 and so on up to 193-224; the eighth
        // end, 256, is not below 255, so the last range is clamped to 225-255 and the loop stops.
        int step = (int)Math.ceil(workLoad/8);
        int from = 1;
        int to = step;

        String[] parts = lanIp.split("\\.");
        ExecutorService executor = Executors.newCachedThreadPool();

        for (int threadId = 0; threadId < 8; threadId++) {
            if (to < 255)
                executor.execute(new PingTask(parts, from, to, listener));
            else {
                executor.execute(new PingTask(parts, from, 255, listener));
                break;
            }
            from = to+1;
            to += step;
        }
        executor.shutdown();

        try {
            // The wait's result is ignored, so after at most 5 minutes the ARP table is read
            // whether or not every ping has finished.
            executor.awaitTermination(5, TimeUnit.MINUTES);
        } catch (InterruptedException ex) {
            System.err.print(ex);
        }

        readArpTable();
        listener.onHostScanFinished();
        return null;
    }

    protected final void readArpTable() {
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            // Skips the column header of /proc/net/arp.
            br.readLine();
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split("\\s+");

                String ipAddress = splitted[0];
                String flags = splitted[2];
                String macAddress = splitted[3];

                // Flags 0x0 or an all-zero MAC marks an entry that never resolved; only the last
                // octet of the IP is passed on.
                if (!"0x0".equals(flags) && !"00:00:00:00:00:00".equals(macAddress)) {
                    if (listener != null)
                        listener.onMacAddressResolved(ipAddress.split("\\.")[3], macAddress);
                }
            }
        } catch (IOException ex) {
            System.err.print(ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                System.err.print(ex);
            }
        }
    }
}
