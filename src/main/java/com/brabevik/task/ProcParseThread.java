/*
 * Parses one /proc/net socket table, chosen by a numeric id, and hands socket entries to a shared
 * SockSaveThread. TCP rows are queued only when listening; UDP rows are checked against the static
 * UDP monitors in BrabeVikService, which record when each endpoint was last queued. After parsing,
 * or after an IOException, the thread increments the saver's counter, which the saver waits on
 * before writing.
 */
package com.brabevik.task;

import android.content.Context;
import android.util.Log;

import com.brabevik.BrabeVikService;
import com.brabevik.model.Endpoint;
import com.brabevik.util.LineReader;

import java.io.IOException;

public class ProcParseThread extends Thread {
    private int procId;
    /**
     * Protocol label stored with each queued socket.
     */
    private String procName;
    private final Context context;
    private final SockSaveThread sockSaver;

    public ProcParseThread(int procId, Context context, SockSaveThread sockSaver) throws Exception {
        this.procId = procId;
        this.context = context;
        this.sockSaver = sockSaver;

        // Only ids 38 to 41 are accepted; any other id throws here, before the thread can be
        // started.
        switch (this.procId) {
            case 38:
                procName = "T6";
                break;
            case 39:
                procName = "T4";
                break;
            case 40:
                procName = "U6";
                break;
            case 41:
                procName = "U4";
                break;
            default:
                throw new Exception("Illegal ProcID");
        }
    }

    @Override
    public void run() {

        final long T_MINUS = 10 * 1000;
        // INACTIVE_THRES is 5 min minus 10 s, which is 290000 ms; a known UDP endpoint is queued
        // again only after this long since its last-seen time.
        final long INACTIVE_THRES = 5 * 60 * 1000 - T_MINUS;

        LineReader reader = null;
        try {
            switch (procId) {
                case 38:
                    reader = new LineReader("/proc/net/tcp6");
                    break;
                case 39:
                    reader = new LineReader("/proc/net/tcp");
                    break;
                case 40:
                    reader = new LineReader("/proc/net/udp6");
                    break;
                case 41:
                    reader = new LineReader("/proc/net/udp");
                    break;
            }

            String line;
            String state;

            // the first line is the column header
            if (reader.readLine() != null) {
                while ((line = reader.readLine()) != null) {
                    switch (procId) {
                        case 38:

                            // Columns are fixed offsets into each /proc/net line, and IPv6 lines
                            // are 24 characters longer than IPv4 ones. Only the last 8 hex
                            // characters of the address, its IPv4 part, are taken.
                            state = line.substring(82, 84);
                            if (state.equals("0A")) {

                                String ip = line.substring(30, 38);
                                String port = line.substring(39, 43);
                                // The uid slice is five characters and may carry padding spaces,
                                // which SockSaveThread trims before parsing.
                                String uid = line.substring(124, 129);

                                sockSaver.enqueueSock(ip, port, uid, procName);
                            }
                            break;
                        case 39:

                            // IPv4 lines start with a four-wide slot number and ': ', so the local
                            // address is chars 6-14, the port is 15-19 after the colon and the
                            // state is 34-36; state 0A is TCP LISTEN, so only listening sockets
                            // are queued.
                            state = line.substring(34, 36);
                            if (state.equals("0A")) {

                                String ip = line.substring(6, 14);
                                String port = line.substring(15, 19);
                                String uid = line.substring(76, 81);

                                sockSaver.enqueueSock(ip, port, uid, procName);
                            }
                            break;
                        case 40: {
                            // UDP offsets sit one character to the right of the TCP ones, and no
                            // state is checked, so every UDP socket is considered.
                            String ip = line.substring(31, 39);
                            String port = line.substring(40, 44);
                            String uid = line.substring(125, 130);

                            Endpoint endpoint = BrabeVikService.udp6Monitor.find(ip, port, uid);

                            // A known endpoint is marked enabled and queued again only past the
                            // threshold: last seen 200000 ms ago it is skipped, 300000 ms ago it
                            // is queued and its time is reset to now.
                            if (endpoint != null) {
                                endpoint.setEnabled(true);

                                long currentTime = System.currentTimeMillis();
                                if (currentTime - endpoint.getLastSeen() > INACTIVE_THRES) {

                                    sockSaver.enqueueSock(ip, port, uid, procName);
                                    endpoint.setLastSeen(currentTime);
                                }
                            } else {
                                // A first sighting only registers the endpoint in the monitor;
                                // nothing is queued for it in this pass.
                                BrabeVikService.udp6Monitor.add(ip, port, uid, procName);
                            }
                        }
                        break;
                        case 41: {
                            String ip = line.substring(7, 15);
                            String port = line.substring(16, 20);
                            String uid = line.substring(77, 82);

                            // Same handling as udp6, against the IPv4 monitor.
                            Endpoint endpoint = BrabeVikService.udp4Monitor.find(ip, port, uid);

                            if (endpoint != null) {
                                endpoint.setEnabled(true);

                                long currentTime = System.currentTimeMillis();
                                if (currentTime - endpoint.getLastSeen() > INACTIVE_THRES) {
                                    sockSaver.enqueueSock(ip, port, uid, procName);
                                    endpoint.setLastSeen(currentTime);
                                }
                            } else {
                                BrabeVikService.udp4Monitor.add(ip, port, uid, procName);
                            }
                        }
                        break;
                    }
                }
                reader.close();
            }
        } catch (IOException e) {
            Log.e("NetEyeProcParseThread", Log.getStackTraceString(e));
            if (reader != null) {
                reader.close();
            }
        }
        // Reached after success or an IOException, so the count of finished parsers still rises
        // when a table cannot be read.
        sockSaver.incrementCounter();
        Log.i("NetEyeTAG", String.format("%s(%s) finishes its parsing.", "NetEyeProcParseThread", procName));
    }
}
