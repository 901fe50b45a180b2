package com.brabevik.model;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The UDP sockets seen by earlier passes over one /proc/net file, keyed by ip, port and uid.
 */
public class EndpointMonitor {
    private final HashMap<String, Endpoint> endpoints = new HashMap<>();

    // Marks every endpoint as seen or unseen
    public synchronized void setActive(boolean active) {
        for (Endpoint endpoint : endpoints.values()) {
            endpoint.setEnabled(active);
        }
    }

    public synchronized Endpoint find(String ip, String port, String uid) {
        return endpoints.get(ip + ":" + port + ":" + uid);
    }

    public synchronized void add(String ip, String port, String uid, String proto) {
        endpoints.put(ip + ":" + port + ":" + uid, new Endpoint(System.currentTimeMillis()));
    }

    // Drops the endpoints that the last pass did not see
    public synchronized void clear() {
        Iterator<Endpoint> it = endpoints.values().iterator();
        while (it.hasNext()) {
            if (!it.next().enabled) {
                it.remove();
            }
        }
    }
}
