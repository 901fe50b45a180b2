/*
 * Checks connectivity in the background and reports the outcome to a ServiceListener on the UI
 * thread. Mode 200 runs the full check, an offline test, then a public IP lookup, then one
 * loopback ping, and maps the first failure to a callback; mode 100 only reports the public IP.
 * The listener is held weakly, so nothing is delivered if it has been collected by the time the
 * task finishes.
 */
package com.brabevik.task;

import android.os.AsyncTask;

import com.brabevik.listener.ServiceListener;
import com.brabevik.util.NetworkUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PublicIpCheckTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<ServiceListener> callbackRef;
    private final int mode;
    private String publicIp;
    private boolean offline = false;
    private boolean pingReachable = false;
    private boolean hasIp = false;

    public PublicIpCheckTask(ServiceListener callback, int mode) {
        this.callbackRef = new WeakReference<>(callback);
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The offline test runs only in mode 200; mode 100 goes straight to the lookup.
        if (this.mode == 200 && NetworkUtils.isOffline()) {
            this.offline = true;
            return null;
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url("https://ipinfo.io/ip").build();

        try {
            publicIp = okHttpClient.newCall(request).execute().body().string().replaceAll("[^.0-9]+", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            publicIp = null;
        }

        // With no IP, hasIp stays false, which mode 200 reports as onVpnDetected, and the ping is
        // skipped.
        if (publicIp == null || publicIp.equals("")) {
            return null;
        }
        hasIp = true;
        try {
            // pingReachable is set if any output line shows a reply from 127.0.0.1.
            Process clientProcess = Runtime.getRuntime().exec("ping -c 1 -W 1 127.0.0.1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(clientProcess.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.indexOf("64 bytes from 127.0.0.1:") != -1)
                    pingReachable = true;
            }
            reader.close();
            clientProcess.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ServiceListener callback = callbackRef.get();
        if (callback == null)
            return;

        if (mode == 100 || mode == 200) {
            // Modes 100 and 200 both pass the IP, or null, to onPublicIpReceived. Only mode 200 goes
            // on to pick a state.
            callback.onPublicIpReceived(publicIp);
        }
        if (mode == 200) {
            // The first failed stage wins, in the order offline, no IP, failed ping; the host scan
            // starts only when all three pass.
            if (offline)
                callback.onNoConnection();
            else if (!hasIp)
                callback.onVpnDetected();
            else if (!pingReachable)
                callback.onPingTestFailed();
            else
                callback.onStartHostScan();
        }
    }
}
