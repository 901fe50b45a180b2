package com.brabevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevik.Await;
import com.brabevik.R;
import com.brabevik.db.MainDbHelper;
import com.brabevik.web.OneTimeUploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.ServerStandIn;

/**
 * ConscryptMode OFF keeps Robolectric from installing Conscrypt, so HTTPS calls go through the
 * JVM's own TLS provider and truststore.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetworkScanTest {
    private MainActivity activity;

    // A WIFI network on the loopback /24: this phone is 127.0.0.1, the gateway 127.0.0.254
    @Before
    public void onWifi() throws Exception {
        ServerStandIn.start();
        Await.agreed();
        // With a connected TYPE_WIFI network the panel reports "WIFI", and a finished scan is
        // followed by an upload.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Only create() runs here: the WifiManager is taken from the created activity, and its
        // DHCP info must be set before start(), resume() and visible() run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.gateway = 0xFE00007F;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x35000A7F;
        shadowOf((WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        activity = controller.start().resume().visible().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void panelShowsTheWifiNetwork() {
        assertEquals("WIFI", text(R.id.fragment_network_net_type));
        assertEquals("127.0.0.1", text(R.id.fragment_network_phone_lan_ip));
        assertEquals("127.0.0.254", text(R.id.fragment_network_gateway_ip));
        // The subnet field shows the network address with the prefix length, not the dotted mask.
        assertEquals("127.0.0.0/24", text(R.id.fragment_network_subnet_mask));
    }

    @Test
    public void scanStoresAndListsTheHostsThenOpensTheScan() throws Exception {
        ListView list = activity.findViewById(R.id.fragment_network_list);
        try (ServerSocket ftp = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.7"))) {
            activity.findViewById(R.id.fragment_network_scan_host_btn).performClick();
            // One list row means one finished scan was stored.
            Await.until(() -> list.getAdapter().getCount() == 1);
        }
        // 45 caps how many pending rows come back; here there is only the one.
        List<HashMap<String, String>> rows = new MainDbHelper(activity).getPendingHostScans(45);
        assertEquals(1, rows.size());
        HashMap<String, String> scan = rows.get(0);
        // The public IP comes from the server's /ip answer, which is the caller's own address,
        // here loopback.
        assertEquals("127.0.0.1", scan.get("wan_ip"));
        // every loopback host answers; this phone (1) and the gateway (254) are left out
        List<String> hosts = Arrays.asList(scan.get("lan_host").split(","));
        // Host 0 is absent too, so the count is 2 through 253 (252 hosts) plus 255, which makes
        // 253.
        assertEquals(253, hosts.size());
        assertTrue(hosts.contains("2") && hosts.contains("255") && !hosts.contains("1") && !hosts.contains("254"));
        // lan_each_rtt holds one value per host, in lan_host order; parseDouble throws if the
        // first value is not a number.
        assertEquals(253, scan.get("lan_each_rtt").split(",").length);
        Double.parseDouble(scan.get("lan_each_rtt").split(",")[0]);
        // lan_each_tcp lines up with lan_host by index, so the entry at host 7's position lists
        // its open port 21.
        assertEquals("21", scan.get("lan_each_tcp").split(",")[hosts.indexOf("7")]);
        // on WIFI the upload follows
        List<Intent> started = shadowOf(activity.getApplication()).getAllStartedServices();
        // The upload is the last service started.
        assertEquals(OneTimeUploadService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());

        // the scan's detail screen
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click only records the intent to start EachNetworkScanActivity, so that intent is
        // used to build the detail activity here.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        EachNetworkScanActivity scanActivity = Robolectric.buildActivity(EachNetworkScanActivity.class, detail).setup().get();
        ListView hostList = scanActivity.findViewById(R.id.activity_each_network_scan_list);
        assertEquals(253, hostList.getAdapter().getCount());
        // The detail rows follow lan_host order, so host 7's index in the stored list picks its
        // row.
        View row = hostList.getAdapter().getView(hosts.indexOf("7"), null, hostList);
        assertEquals("127.0.0.7", ((TextView) row.findViewById(R.id.list_each_network_scan_host_ip)).getText().toString());
        // An open port renders as "Yes" followed by a line naming the port.
        assertEquals("Yes\n21 is open", ((TextView) row.findViewById(R.id.list_each_network_scan_tcp)).getText().toString());
    }

    @Test
    public void aHostOfAnUnknownSubnetIsStoredWhereItIsCounted() {
        // get() throws if no NetworkFragment is attached, which fails the test.
        NetworkFragment fragment = (NetworkFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NetworkFragment).findFirst().get();
        // An empty networkAddress leaves the fragment with no known subnet for the host it is
        // handed next.
        ReflectionHelpers.setField(fragment, "networkAddress", "");
        // Calling onHostScanFinished after the host stores the scan row that is read below.
        fragment.onHostScanned(1, 0.5, 9, 0, 0);
        fragment.onHostScanFinished();
        HashMap<String, String> scan = new MainDbHelper(activity).getPendingHostScans(1).get(0);
        // The expected "1 9, 0 " reads as lan_num 1, lan_host "9", inter_num 0 and an empty
        // inter_host, so the host is still counted and stored in the LAN columns.
        assertEquals("1 9, 0 ", scan.get("lan_num") + " " + scan.get("lan_host") + ", " + scan.get("inter_num") + " " + scan.get("inter_host"));
    }

    @Test
    public void noScanWithoutAPublicIp() throws Exception {
        // Stopping the server makes the public-IP lookup fail. The finally block restarts it for
        // later tests, and start() returns at once if the server is already running.
        ServerStandIn.stop();
        try {
            activity.findViewById(R.id.fragment_network_scan_host_btn).performClick();
            Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            ServerStandIn.start();
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Without a public IP the dialog shows the VPN message, and the absence of any
        // ProgressDialog shows that no scan started.
        assertEquals(activity.getString(R.string.network_connected_to_vpn), shadowOf(alert).getMessage().toString());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog));
    }

    @Test
    public void detailShowsEachHostsPortsAndVendorOrWhereItIs() {
        // a scan on mobile data whose two hosts lie outside the LAN
        MainDbHelper db = new MainDbHelper(activity);
        // Going by the rows asserted below, each per-host field comes as a LAN/outside pair with
        // the LAN side empty. The outside side holds hosts "8,9" under prefix 10.0.0, RTTs
        // "2.0,4.0", vendors split on "|" with the first empty, TCP "0,1" and UDP "0,161", where 0
        // renders as "No".
        db.insertHostScan("Carrier", "LTE", "LTE", 0, 0, "10.0.0.5", "", "10.0.0.1", "10.0.0.0", "24", "", "", 0, 2, 0, 3,
                "", "8,9", "", "2.0,4.0", "", "|Acme", "", "0,1", "", "0,161", 0, 1);
        // The detail screen finds its scan through the row's _id, passed under "scan_log_id".
        Intent open = new Intent(activity, EachNetworkScanActivity.class).putExtra("scan_log_id", db.getPendingHostScans(1).get(0).get("_id"));
        ListView hostList = Robolectric.buildActivity(EachNetworkScanActivity.class, open).setup().get()
                .findViewById(R.id.activity_each_network_scan_list);
        View first = hostList.getAdapter().getView(0, null, hostList);
        // Host 8 has no vendor, so its vendor column says instead that it lies outside the LAN.
        assertEquals("10.0.0.8 No No Host outside the LAN", rowText(first));
        View second = hostList.getAdapter().getView(1, null, hostList);
        // A TCP value of 1 renders as a bare "Yes", while UDP 161 adds a line naming the port.
        assertEquals("10.0.0.9 Yes Yes\n161 is open Acme", rowText(second));
    }

    /**
     * Joins the ip, TCP, UDP and vendor columns with single spaces, so that a whole row compares
     * as one string.
     */
    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.list_each_network_scan_host_ip)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_each_network_scan_tcp)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_each_network_scan_udp)).getText() + " "
                + ((TextView) row.findViewById(R.id.list_each_network_scan_vendor)).getText();
    }
}
