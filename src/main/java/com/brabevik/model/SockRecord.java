package com.brabevik.model;

/**
 * One socket line of /proc/net as read, waiting to be saved.
 */
public class SockRecord {
    private final String ip;
    private final String port;
    private final String uid;
    private final String proto;
    private final long timestamp;

    public SockRecord(String ip, String port, String uid, String proto) {
        this.ip = ip;
        this.port = port;
        this.uid = uid;
        this.proto = proto;
        this.timestamp = System.currentTimeMillis();
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUid() {
        return uid;
    }

    public String getProto() {
        return proto;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
