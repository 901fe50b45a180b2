package com.brabevik.listener;

/**
 * Receives the outcome of PublicIpCheckTask's network check.
 */
public interface ServiceListener {
    void onStartHostScan();

    void onNoConnection();

    void onPingTestFailed();

    void onVpnDetected();

    void onPublicIpReceived(String wanIp);
}
