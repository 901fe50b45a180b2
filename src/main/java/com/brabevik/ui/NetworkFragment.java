/*
 * Network screen that shows the current connection (LAN IP, gateway, subnet, carrier, type) above
 * a list of past host scans loaded from a content provider under loader id 200. The fragment is
 * the listener for the tasks it starts. Its callbacks gather per-host results into counters,
 * strings and two maps keyed by host number. onHostScanFinished turns that state into one database
 * row, resets it and reloads the list. Because the state is reset only at the end, a scan must
 * finish before the next one starts for its totals to stay separate.
 */
package com.brabevik.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevik.BrabeVikService;
import com.brabevik.R;
import com.brabevik.db.MacVendorDbHelper;
import com.brabevik.db.MainDbHelper;
import com.brabevik.listener.PingListener;
import com.brabevik.listener.ServiceListener;
import com.brabevik.task.ArpTableTask;
import com.brabevik.task.PublicIpCheckTask;
import com.brabevik.util.NetworkUtils;
import com.brabevik.web.OneTimeUploadService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NetworkFragment extends Fragment implements PingListener, LoaderManager.LoaderCallbacks<Cursor>, ServiceListener {

    private String lanIp = "";
    private String scanTarget = "";
    private String carrierName = "";
    private String networkType = "";
    private String dns1 = "";
    private String dns2 = "";
    private String networkAddress = "";
    private String prefixLength = "";
    private String gateway = "";
    /**
     * Grows by each host's received count, not by one per host, and is the divisor for the local
     * average RTT.
     */
    private int localHostCount;
    private double localRttSum;
    private String localHostIps = "";
    private int remoteHostCount;
    private double remoteRttSum;
    private String remoteHostIps = "";
    private int scannedHostCount;
    private String scanNetworkType = "";
    private long scanStartTime;
    private long scanEndTime;
    private String currentNetworkType = "";
    private String localRttList = "";
    private String remoteRttList = "";
    private String localVendorList = "";
    private String remoteVendorList = "";
    /**
     * Counts hosts, other than this device and the gateway, that report a nonzero TCP port value;
     * udpPortCount does the same for UDP.
     */
    private int tcpPortCount = 0;
    private int udpPortCount = 0;

    /**
     * Keyed by the host number (last octet) as a string. Each value holds host_rtt, tcp_ports,
     * udp_ports and, for Wi-Fi scans, vendor. Only hosts with at least one reply are stored.
     */
    private HashMap<String, HashMap<String, String>> localHosts = new HashMap<>();
    private HashMap<String, HashMap<String, String>> remoteHosts = new HashMap<>();

    private TextView netNameView;
    private TextView netTypeView;
    private TextView lanIpView;
    private TextView gatewayView;
    private TextView subnetMaskView;
    private Button scanButton;
    private ListView listView;

    SimpleCursorAdapter networkAdapter;
    /**
     * Created in onStartHostScan and set to null in onPause, so every user must check for null or
     * tolerate failure.
     */
    protected ProgressDialog progressDialog;

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader id 200 is the same id that onResume and onHostScanFinished restart to reload the list
        // after a scan.
        return new CursorLoader(getActivity(), Uri.parse("content://com.brabevik.db.LocalLogContentProvider.data"), null, "fetchNetworkLog", null, null);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        // Hands the freshly queried scan-log cursor to the list adapter.
        networkAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        // Detaches the cursor so the adapter keeps no reference to one the loader is releasing.
        networkAdapter.swapCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_network, container, false);

        netNameView = (TextView) rootView.findViewById(R.id.fragment_network_net_name);
        netTypeView = (TextView) rootView.findViewById(R.id.fragment_network_net_type);
        lanIpView = (TextView) rootView.findViewById(R.id.fragment_network_phone_lan_ip);
        gatewayView = (TextView) rootView.findViewById(R.id.fragment_network_gateway_ip);
        subnetMaskView = (TextView) rootView.findViewById(R.id.fragment_network_subnet_mask);
        scanButton = (Button) rootView.findViewById(R.id.fragment_network_scan_host_btn);
        listView = (ListView)rootView.findViewById(R.id.fragment_network_list);
        scanButton.setOnClickListener(new NetworkCheckClick(this));

        // Names pair up by position with the view ids in "to", e.g. "beg_net_type" feeds the type
        // icon and "lan_rtt" the average RTT text.
        String[] from = new String[] {"lan_ip", "beg_net_type", "isp", "lan_num", "lan_rtt", "beg_time"};
        int[] to = new int[] {R.id.list_network_lan_ip, R.id.list_network_lan_type_icon, R.id.list_network_net_name, R.id.list_network_host_no, R.id.list_network_avg_rtt, R.id.list_network_scan_time};

        getLoaderManager().initLoader(200, null, this);
        networkAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_network, null, from, to, 0);
        networkAdapter.setViewBinder(new NetworkFragmentCellBinder());

        listView.setAdapter(networkAdapter);
        listView.setOnItemClickListener(new NetworkItemClick(this));
        // Wi-Fi gets a short toast. The four listed cellular types get a dialog that cannot be
        // cancelled, whose OK button is handled by NetworkFragmentRescanClick. Any other type
        // shows nothing.
        String tempNetType = NetworkUtils.getNetworkType(getContext());
        if (tempNetType.equals("WIFI")) {
            Toast.makeText(getContext(), getString(R.string.network_init_wifi), Toast.LENGTH_SHORT).show();
        } else if (tempNetType.equals("LTE") || tempNetType.equals("HSPAP") || tempNetType.equals("UMTS") || tempNetType.equals("HSPA")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.network_init_cellular)).setCancelable(
                    false).setPositiveButton(
                    getString(R.string.network_ok),
                    new NetworkFragmentRescanClick(this)).setNeutralButton("Next Time", new NextTimeClick());
            AlertDialog alert = builder.create();
            alert.show();
        }
        return rootView;
    }

    void onCheckClick(View v) {
        Toast.makeText(getContext(), "Checking network condition...", Toast.LENGTH_SHORT).show();
        // The refresh clears scanTarget, so it runs before the public IP task; otherwise a quick
        // answer from that task would be wiped out.
        refreshNetworkInfo(false);
        new PublicIpCheckTask(this, 200).execute();
    }

    /**
     * Case numbers are cursor column positions. Column 0 and any unlisted column return false and
     * fall back to default binding.
     */
    static boolean bindColumn(View view, Cursor cursor, int i) {
        switch (i) {
            case 1:
                ((TextView) view).setText(cursor.getString(i));
                return true;
            case 2:
                ImageView typeIcon = (ImageView) view;
                // Exactly "WIFI" gives the Wi-Fi icon. Every other value, including the cellular
                // type names, gives the cell icon.
                if (cursor.getString(i).equals("WIFI")) {
                    typeIcon.setImageResource(R.drawable.ic_wifi);
                } else {
                    typeIcon.setImageResource(R.drawable.ic_cell);
                }
                return true;
            case 3:
                ((TextView) view).setText(cursor.getString(i));
                return true;
            case 4:
                ((TextView) view).setText(cursor.getString(i));
                return true;
            case 5:
                ((TextView) view).setText(String.format("%.1fms", cursor.getDouble(i)));
                return true;
            case 6:
                // The format has a newline, so the cell shows the time over the date, e.g. "14:05"
                // then "Mar 3".
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm\nMMM d", Locale.ENGLISH);
                ((TextView) view).setText(sdf.format(cursor.getLong(i)));
                return true;
        }
        return false;
    }

    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = networkAdapter.getCursor();
        // Column 0 is sent as the scan log id; if the position cannot be reached, nothing opens.
        if (cursor.moveToPosition(position)) {
            String logId = cursor.getString(0);

            Intent intent = new Intent(getActivity(), EachNetworkScanActivity.class);
            intent.putExtra("scan_log_id", logId);
            startActivity(intent);
        }
    }

    void onRescanConfirmed(final DialogInterface dialog, final int id) {
        // Simulates a press so the rescan goes through the same click listener as a manual tap on
        // the scan button.
        scanButton.performClick();
    }

    /**
     * Empty on purpose: an AlertDialog closes itself after a button click.
     */
    static void onNextTimeClick(DialogInterface dialog, int which) {
    }

    private void refreshNetworkInfo(boolean checkPublicIp) {
        if(checkPublicIp) {
            new PublicIpCheckTask(this, 100).execute();
        }
        lanIp = NetworkUtils.getLanIp(getContext());
        // Every derived value is cleared first, so a lookup that fails on this network cannot
        // leave values from an earlier network on screen. It also lets the routing-table parse
        // below treat an empty dns1 as "no via line seen yet".
        scanTarget = "";
        networkType = NetworkUtils.getNetworkType(getContext());
        carrierName = NetworkUtils.getCarrierName(getContext());
        dns1 = "";
        dns2 = "";
        prefixLength = "";
        gateway = "";
        networkAddress = "";

        if (NetworkUtils.getNetworkType(getContext()).equals("WIFI")) {
            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            //DNS
            dns1 = NetworkUtils.intToIp(dhcpInfo.dns1);
            dns2 = NetworkUtils.intToIp(dhcpInfo.dns2);

            //Calculate gateway and netmask
            int addr = dhcpInfo.ipAddress;
            int netmask = dhcpInfo.netmask;
            gateway = NetworkUtils.intToIp(dhcpInfo.gateway);
            networkAddress = NetworkUtils.intToIp(addr & netmask);
            prefixLength = String.valueOf(NetworkUtils.netmaskToPrefix(dhcpInfo.netmask));

            // No netmask from DHCP: derive it from the interface's IPv4 prefix length
            if(networkAddress.equals("0.0.0.0")) {
                try{
                    // Finds the interface that owns the DHCP address, then takes its prefix from
                    // the interface's address list.
                    InetAddress inet = InetAddress.getByAddress(NetworkUtils.intToBytes(dhcpInfo.ipAddress));
                    NetworkInterface nif = NetworkInterface.getByInetAddress(inet);

                    List<InterfaceAddress> addresses = nif.getInterfaceAddresses();
                    for(InterfaceAddress a : addresses) {
                        byte[] netAddr = a.getAddress().getAddress();
                        // IPv6 entries are 16 bytes long and are skipped; only 4-byte IPv4
                        // addresses are used.
                        if (netAddr.length != 4)
                            continue;
                        short subnetPrefix = a.getNetworkPrefixLength();
                        int subnetInt = 0;
                        for(byte b : netAddr) {
                            subnetInt = (subnetInt << 8) + (b&0xFF);
                        }
                        // Starts from all ones and shifts left once per host bit. Prefix 24 takes
                        // 8 shifts, giving 0xFFFFFF00. Prefix 0 takes 32 single shifts, giving 0,
                        // which a single shift by 32 on an int could not produce.
                        int subnetMask = -1;
                        int shift = 32 - subnetPrefix;
                        while(shift > 0) {
                            subnetMask = subnetMask << 1;
                            shift -= 1;
                        }
                        // When the interface has several IPv4 addresses, the last one in the list
                        // sets the prefix and network address.
                        prefixLength = "" + subnetPrefix;
                        networkAddress = NetworkUtils.networkAddressFromInt(subnetInt & subnetMask);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // Read network, gateway and next hops of the mobile data interface from the routing table
            try {
                Process ips = Runtime.getRuntime().exec("ip route show");
                BufferedReader ipReader = new BufferedReader(new InputStreamReader(ips.getInputStream()));
                String line;
                while ((line = ipReader.readLine()) != null) {
                    // Only routes on interfaces whose names contain "rmnet_" are read.
                    if (line.contains("rmnet_")) {
                        if (line.contains("/")) {
                            networkAddress = line.split("[/ ]")[0];
                            prefixLength = line.split("[/ ]")[1];
                        } else if(line.contains("via")) {
                            // On the first "via" line, its first field goes to dns1 and its third
                            // field, the address after "via", goes to gateway. Every later via
                            // line overwrites dns2 with its first field.
                            if(dns1.equals("")) {
                                dns1 = line.split(" ")[0];
                                gateway = line.split(" ")[2];
                            } else {
                                dns2 = line.split(" ")[0];
                            }

                        }
                    }
                }
                // Closes the reader and destroys the process so the child process does not linger
                // after its output is read.
                ipReader.close();
                ips.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lanIpView.setText(lanIp);
        gatewayView.setText(gateway);
        netNameView.setText(carrierName);
        netTypeView.setText(networkType);
        // Shows a bare "/" when neither the network address nor the prefix could be found.
        subnetMaskView.setText(networkAddress + "/" + prefixLength);
    }

    @Override
    public void onStartHostScan() {
        progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.network_scanning_hosts));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // Progress is scannedHostCount against 256, one step per possible last octet.
        progressDialog.setMax(256);
        progressDialog.show();

        // The type is copied at scan start. It decides whether vendors are gathered and is stored
        // next to the type seen when the scan ends.
        scanNetworkType = networkType;
        scanStartTime = System.currentTimeMillis();
        new ArpTableTask(lanIp, this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the connection and reloads the list each time the screen returns, so it
        // reflects network changes and scans stored while it was hidden.
        refreshNetworkInfo(false);
        getLoaderManager().restartLoader(200, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismissed here so the dialog does not outlive the window. The null then tells later
            // scan callbacks that no dialog is left to update.
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onHostScanned(int received, double avgRtt, int host, int localTcpPorts, int localUdpPorts) {
        // Counted for progress before filtering, so this device and the gateway still advance the
        // bar.
        scannedHostCount++;
        String[] ipOctets = lanIp.split("\\.");
        String targetIp = ipOctets[0] + "." + ipOctets[1] + "." + ipOctets[2] + "." + host;

        HashMap<String, String> hostInfo = new HashMap<>();

        if(!targetIp.equals(lanIp) && !targetIp.equals(gateway)) {
            // Port counts grow for any host with nonzero port values, even one with no replies;
            // such a host is not stored in either map.
            if (localTcpPorts != 0) {
                tcpPortCount += 1;
            }
            if (localUdpPorts != 0) {
                udpPortCount += 1;
            }
            // Each host is classed by the subnet found in refreshNetworkInfo. Without a known
            // subnet it is counted and stored as local.
            if (!networkAddress.equals("") && !prefixLength.equals("")) {
                boolean isLan = NetworkUtils.isSameSubnet(networkAddress, Integer.parseInt(prefixLength), targetIp);
                if (!isLan) {
                    remoteHostCount += received;
                    remoteRttSum += avgRtt;
                    if (received > 0) {
                        hostInfo.put("tcp_ports", "" + localTcpPorts);
                        hostInfo.put("udp_ports", "" + localUdpPorts);
                        hostInfo.put("host_rtt", "" + avgRtt);

                        remoteHosts.put("" + host, hostInfo);
                    }
                } else {
                    localHostCount += received;
                    localRttSum += avgRtt;
                    if (received > 0) {
                        hostInfo.put("host_rtt", "" + avgRtt);
                        hostInfo.put("tcp_ports", "" + localTcpPorts);
                        hostInfo.put("udp_ports", "" + localUdpPorts);
                        localHosts.put("" + host, hostInfo);
                    }
                }
            } else {
                localHostCount += received;
                localRttSum += avgRtt;
                if (received > 0) {
                    hostInfo.put("tcp_ports", "" + localTcpPorts);
                    hostInfo.put("udp_ports", "" + localUdpPorts);
                    hostInfo.put("host_rtt", "" + avgRtt);

                    localHosts.put("" + host, hostInfo);
                }

            }
        }
        // The progress change is posted to the UI thread, where the dialog may be touched.
        getActivity().runOnUiThread(new ScanProgressRunnable(this));
    }

    void updateScanProgress() {
        if (progressDialog != null) {
            progressDialog.setProgress(scannedHostCount);
        }
    }

    @Override
    public void onHostScanFinished() {
        MainDbHelper dbHelper = new MainDbHelper(getContext());
        scanEndTime = System.currentTimeMillis();
        currentNetworkType = NetworkUtils.getNetworkType(getContext());

        StringBuilder sbLocalTcpPorts = new StringBuilder();
        StringBuilder sbRemoteTcpPorts = new StringBuilder();
        StringBuilder sbLocalUdpPorts = new StringBuilder();
        StringBuilder sbRemoteUdpPorts = new StringBuilder();
        boolean firstHost = true;
        // Hosts appear in map iteration order. Each list is built in the same loop, so the n-th
        // entry of the ip, rtt, vendor and port lists all describe the same host. E.g. hosts "5"
        // at 1.2 ms and "9" at 3.4 ms give "5,9" and "1.2,3.4" in matching order. Vendors are
        // joined with "|" and the rest with ",".
        for(String key : localHosts.keySet()) {
            if(firstHost) {
                localHostIps = key;
                localRttList = localHosts.get(key).get("host_rtt");
                if(scanNetworkType.equals("WIFI")) {
                    localVendorList = localHosts.get(key).get("vendor");
                }
                sbLocalTcpPorts.append(localHosts.get(key).get("tcp_ports"));
                sbLocalUdpPorts.append(localHosts.get(key).get("udp_ports"));
                firstHost = false;
            } else {
                localHostIps += "," + key;
                localRttList += "," + localHosts.get(key).get("host_rtt");
                if(scanNetworkType.equals("WIFI")) {
                    localVendorList += "|" + localHosts.get(key).get("vendor");
                }
                sbLocalTcpPorts.append(",").append(localHosts.get(key).get("tcp_ports"));
                sbLocalUdpPorts.append(",").append(localHosts.get(key).get("udp_ports"));
            }
        }
        firstHost = true;
        for(String key : remoteHosts.keySet()) {
            if(firstHost) {
                remoteHostIps = key;
                remoteRttList = remoteHosts.get(key).get("host_rtt");
                if(scanNetworkType.equals("WIFI")) {
                    remoteVendorList = remoteHosts.get(key).get("vendor");
                }
                sbRemoteTcpPorts.append(remoteHosts.get(key).get("tcp_ports"));
                sbRemoteUdpPorts.append(remoteHosts.get(key).get("udp_ports"));
                firstHost = false;
            } else {
                remoteHostIps += "," + key;
                remoteRttList += "," + remoteHosts.get(key).get("host_rtt");
                if(scanNetworkType.equals("WIFI")) {
                    remoteVendorList += "|" + remoteHosts.get(key).get("vendor");
                }
                sbRemoteTcpPorts.append(",").append(remoteHosts.get(key).get("tcp_ports"));
                sbRemoteUdpPorts.append(",").append(remoteHosts.get(key).get("udp_ports"));
            }
        }

        // Each average stays 0.0 when no replies were counted, which avoids dividing by zero.
        double localRttAvg = 0.0;
        if(localHostCount != 0) {
            localRttAvg = localRttSum/localHostCount;
        }
        double remoteRttAvg = 0.0;
        if(remoteHostCount != 0) {
            remoteRttAvg = remoteRttSum/remoteHostCount;
        }
        // Writes one summary row per scan, with both network types, start and end times, subnet
        // details, per-group lists and port totals.
        dbHelper.insertHostScan(carrierName, scanNetworkType, currentNetworkType, scanStartTime, scanEndTime, lanIp, scanTarget, gateway, networkAddress, prefixLength, dns1, dns2, localHostCount, remoteHostCount, localRttAvg, remoteRttAvg, localHostIps, remoteHostIps, localRttList, remoteRttList, localVendorList, remoteVendorList, sbLocalTcpPorts.toString(), sbRemoteTcpPorts.toString(), sbLocalUdpPorts.toString(), sbRemoteUdpPorts.toString(), tcpPortCount, udpPortCount);

        // Clears the accumulators so the next scan starts from zero. If a map is empty, its list
        // strings keep this empty value.
        localHostCount = 0;
        localRttSum = 0.0;
        localHostIps = "";
        remoteHostCount = 0;
        remoteRttSum = 0.0;
        remoteHostIps = "";
        scannedHostCount = 0;
        localRttList = "";
        remoteRttList = "";
        localVendorList = "";
        remoteVendorList = "";
        tcpPortCount = 0;
        udpPortCount = 0;
        try {
            // The dialog may already be null after onPause(); the exception is ignored on purpose.
            progressDialog.dismiss();
        } catch (Exception e) {

        }

        // Posted to the UI thread so the list can pick up the row just inserted.
        getActivity().runOnUiThread(new RestartLoaderRunnable(this));

        // The maps are cleared only after their contents have been turned into the stored strings.
        remoteHosts.clear();
        localHosts.clear();

        Context context = getContext();

        // An upload starts on Wi-Fi, or on any network once the service counters reach 500
        // app-port records or 10 host-scan records.
        if (NetworkUtils.getNetworkType(context).equals("WIFI") || BrabeVikService.appPortRecordCount >= 500 || BrabeVikService.hostScanRecordCount >= 10) {
            Log.i("NetEyeTAG", "Start OneTimeUploadService in NetworkFragment.");
            Intent i = new Intent(context, OneTimeUploadService.class);
            context.startService(i);
        }
    }

    @Override
    public void onNoConnection() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled, so only its OK button closes it.
        builder.setMessage(getString(R.string.network_no_connection_message)).setCancelable(
                false).setPositiveButton(
                getString(R.string.network_ok),
                new NoConnectionOkClick());
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onPingTestFailed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Same pattern as onNoConnection: an alert that cannot be cancelled and closes through its
        // OK button.
        builder.setMessage(getString(R.string.network_ping_test_failed)).setCancelable(
                false).setPositiveButton(
                getString(R.string.network_ok),
                new PingTestFailedOkClick());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onVpnDetected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.network_connected_to_vpn)).setCancelable(
                false).setPositiveButton(
                getString(R.string.network_ok),
                new VpnDetectedOkClick());
        AlertDialog alert = builder.create();
        alert.show();
    }

    void restartLoader() {
        // Restarting with the same id drops the old query and runs the scan-log query again.
        getLoaderManager().restartLoader(200, null, this);
    }

    /**
     * Empty, like the two handlers below, since the dialog closes itself after the click.
     */
    static void onNoConnectionOk(DialogInterface dialog, int which) {
    }

    static void onPingTestFailedOk(DialogInterface dialog, int which) {
    }

    static void onVpnDetectedOk(DialogInterface dialog, int which) {
    }

    @Override
    public void onPublicIpReceived(String wanIp) {
        // Stored as the scan target for the next saved scan. refreshNetworkInfo clears it again.
        this.scanTarget = wanIp;
    }

    @Override
    public void onMacAddressResolved(String ip, String mac) {
        // Vendors are kept only for scans that began on Wi-Fi.
        if(!scanNetworkType.equals("WIFI")) {
            return;
        }
        // The maps are keyed by host number, so only an ip string in that same form finds an
        // entry. IPs of hosts that were not stored are ignored. Lookups must arrive before
        // onHostScanFinished clears the maps.
        if(localHosts.get(ip) != null){
            MacVendorDbHelper mvdb = new MacVendorDbHelper(getContext());
            localHosts.get(ip).put("vendor", mvdb.lookupVendor(mac));
        } else if (remoteHosts.get(ip) != null){
            MacVendorDbHelper mvdb = new MacVendorDbHelper(getContext());
            remoteHosts.get(ip).put("vendor", mvdb.lookupVendor(mac));
        }

    }
}
