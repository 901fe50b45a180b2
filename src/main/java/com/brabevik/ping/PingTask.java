package com.brabevik.ping;

import com.brabevik.listener.PingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Pings the hosts from..to of a /24 once each and probes the ports of those that answer.
 */
public class PingTask implements Runnable {
    private static final int[] TCP_PORTS = {21, 22, 23, 80, 443, 8080};
    private static final int[] UDP_PORTS = {53, 123, 137, 161, 1900};
    private static final int PROBE_TIMEOUT = 200;

    private final String[] ipParts;
    private final int from;
    private final int to;
    private final PingListener listener;

    public PingTask(String[] ipParts, int from, int to, PingListener listener) {
        this.ipParts = ipParts;
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    @Override
    public void run() {
        for (int host = from; host <= to; host++) {
            String ip = ipParts[0] + "." + ipParts[1] + "." + ipParts[2] + "." + host;
            int received = 0;
            double avgRtt = 0;
            try {
                Process process = Runtime.getRuntime().exec("ping -c 1 -W 1 " + ip);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    // "1 packets transmitted, 1 received, ..." and "rtt min/avg/max/mdev = 0.1/0.2/0.3/0.0 ms"
                    if (line.contains(" received")) {
                        received = Integer.parseInt(line.split(", ")[1].split(" ")[0]);
                    } else if (line.contains("min/avg/max")) {
                        avgRtt = Double.parseDouble(line.split(" = ")[1].split("/")[1]);
                    }
                }
                reader.close();
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int tcpPort = 0;
            int udpPort = 0;
            if (received > 0) {
                tcpPort = probeTcp(ip);
                udpPort = probeUdp(ip);
            }
            listener.onHostScanned(received, avgRtt, host, tcpPort, udpPort);
        }
    }

    // The first port of the list that accepts a connection, or 0
    private static int probeTcp(String ip) {
        for (int port : TCP_PORTS) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), PROBE_TIMEOUT);
                return port;
            } catch (IOException e) {
                // closed or filtered
            }
        }
        return 0;
    }

    // The first port of the list that answers a datagram, or 0
    private static int probeUdp(String ip) {
        for (int port : UDP_PORTS) {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.connect(new InetSocketAddress(ip, port));
                socket.setSoTimeout(PROBE_TIMEOUT);
                socket.send(new DatagramPacket(new byte[1], 1));
                socket.receive(new DatagramPacket(new byte[512], 512));
                return port;
            } catch (IOException e) {
                // no reply
            }
        }
        return 0;
    }
}
