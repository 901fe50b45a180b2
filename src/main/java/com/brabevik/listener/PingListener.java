package com.brabevik.listener;

/**
 * Receives the results of a host scan: one call per pinged host, one per ARP table entry, then the
 * end of the scan.
 */
public interface PingListener {
    void onHostScanned(int received, double avgRtt, int host, int localTcpPorts, int localUdpPorts);

    void onHostScanFinished();

    void onMacAddressResolved(String ip, String mac);
}
