/*
 * Shows the saved details of one network scan. onCreate reads a scan log id from the intent and
 * loads one row through MainDbHelper.getHostScanDetail. It fills the header text views from that
 * row. It splits the list-valued columns into the parallel lists hosts, rtts, tcpPorts, udpPorts
 * and vendors. Column 6 is appended before column 8, and the other pairs follow the same order.
 * intraHostCount records how many hosts came from the first group. NetworkScanAdapter reads these
 * package-private fields directly by index, so every list is filled before the adapter is
 * attached.
 */
package com.brabevik.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevik.R;
import com.brabevik.db.MainDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EachNetworkScanActivity extends AppCompatActivity {

    private TextView scanTimeView, netNameView, netTypeView, phoneLanIpView, gatewayIpView,
            subnetMaskView, phoneWanIpView, dns1View, dns2View;
    private ListView scanList;
    /**
     * Holds host suffixes, not full addresses; the adapter puts ipPrefix in front of each one.
     */
    ArrayList<String> hosts = new ArrayList<String>();
    ArrayList<String> rtts = new ArrayList<String>();
    ArrayList<String> tcpPorts = new ArrayList<String>();
    ArrayList<String> udpPorts = new ArrayList<String>();
    ArrayList<String> vendors = new ArrayList<String>();
    private String lanIp;
    private String scanLogId;

    String ipPrefix;
    /**
     * Counts only the non-empty entries from column 6; the adapter labels row positions below this
     * count as intra-network hosts.
     */
    int intraHostCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_each_network_scan);

        ((LinearLayout) findViewById(R.id.activity_each_network_scan_home_as_up_view))
                .setOnClickListener(v -> onBackClick(v));
        scanTimeView = (TextView) findViewById(R.id.activity_each_network_scan_scan_time);
        netNameView = (TextView) findViewById(R.id.activity_each_network_scan_net_name);
        netTypeView = (TextView) findViewById(R.id.activity_each_network_scan_net_type);
        phoneLanIpView = (TextView) findViewById(R.id.activity_each_network_scan_phone_lan_ip);
        gatewayIpView = (TextView) findViewById(R.id.activity_each_network_scan_gateway_ip);
        subnetMaskView = (TextView) findViewById(R.id.activity_each_network_scan_subnet_mask);
        phoneWanIpView = (TextView) findViewById(R.id.activity_each_network_scan_phone_wan_ip);
        dns1View = (TextView) findViewById(R.id.activity_each_network_scan_dns_1);
        dns2View = (TextView) findViewById(R.id.activity_each_network_scan_dns_2);
        scanList = (ListView) findViewById(R.id.activity_each_network_scan_list);

        Intent i = getIntent();
        scanLogId = i.getStringExtra("scan_log_id");
        MainDbHelper dbh = new MainDbHelper(this);
        // Every value below is read by column index 0 to 18, so the column order of this query
        // decides what each field means.
        Cursor c = dbh.getHostScanDetail(scanLogId);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM d, yyyy", Locale.ENGLISH);

        // Only the first row is used. The result of moveToFirst is not checked, so an empty cursor
        // makes the getString calls below throw.
        c.moveToFirst();
        netNameView.setText(c.getString(0));
        netTypeView.setText(c.getString(1));
        lanIp = c.getString(2);
        // lanIp needs at least three dot-separated parts, or sub[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] sub = lanIp.split("\\.");
        ipPrefix = sub[0] + "." + sub[1] + "." + sub[2] + ".";
        phoneLanIpView.setText(lanIp);
        gatewayIpView.setText(c.getString(3));
        subnetMaskView.setText(c.getString(4));
        phoneWanIpView.setText(c.getString(5));

        // split(",") drops trailing empty pieces but keeps inner ones, and the length check skips
        // those. For example, "5,,9," yields just "5" and "9".
        String[] temp = c.getString(6).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                hosts.add(s);
                intraHostCount++;
            }
        }

        temp = c.getString(7).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                rtts.add(s);
            }
        }

        // The second host group is appended after the first, so its rows come after
        // intraHostCount.
        temp = c.getString(8).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                hosts.add(s);
            }
        }

        temp = c.getString(9).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                rtts.add(s);
            }
        }

        // format on a Long treats the value as epoch milliseconds and renders hour:minute, then
        // month, day and year, in English.
        scanTimeView.setText(sdf.format(c.getLong(10)));
        dns1View.setText(c.getString(11));
        dns2View.setText(c.getString(12));

        temp = c.getString(13).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                tcpPorts.add(s);
            }
        }

        temp = c.getString(14).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                tcpPorts.add(s);
            }
        }

        temp = c.getString(15).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                udpPorts.add(s);
            }
        }

        temp = c.getString(16).split(",");
        for (String s : temp) {
            if (s.length() > 0) {
                udpPorts.add(s);
            }
        }

        String vendorField = c.getString(17);
        if (!vendorField.equals("")) {
            // The -1 limit keeps empty pieces, so "a||b|" gives four entries and vendor slots stay
            // at the same indexes as hosts. The empty-field check avoids adding one blank entry
            // for "".
            temp = vendorField.split("\\|", -1);
            for (String s : temp) {
                vendors.add(s);
            }
        }

        vendorField = c.getString(18);
        if (!vendorField.equals("")) {
            temp = vendorField.split("\\|", -1);
            for (String s : temp) {
                vendors.add(s);
            }
        }
        // Cursor and helper are closed only after every value has been copied into fields.
        c.close();
        dbh.close();

        NetworkScanAdapter adapter = new NetworkScanAdapter(this);
        scanList.setAdapter(adapter);

    }

    void onBackClick(View v) {
        finish();
    }

}
