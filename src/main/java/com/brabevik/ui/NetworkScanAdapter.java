/*
 * Builds one list row per entry in EachNetworkScanActivity.hosts. For each row it reads the rtts,
 * tcpPorts, udpPorts and vendors entries at the same index directly from the activity. Inflated
 * row views are reused through a ScanRowHolder stored as the view's tag. Port values are parsed as
 * integers: 0 and 1 map to no and yes strings, and any other number is shown as an open port. When
 * no vendor text exists, the vendor cell shows an intra-host or inter-host label.
 */
package com.brabevik.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabevik.R;

class NetworkScanAdapter extends BaseAdapter {
    LayoutInflater inflater;
    final EachNetworkScanActivity activity;

    NetworkScanAdapter(EachNetworkScanActivity act) {
        this.activity = act;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The count comes from hosts alone. rtts, tcpPorts and udpPorts need at least as many
        // entries, or get() in getView throws IndexOutOfBoundsException.
        return activity.hosts.size();
    }

    @Override
    public Object getItem(int position) {
        // No row data object or stable ids are exposed; rows are built only from the activity's
        // lists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScanRowHolder holder;

        // Finds the child views only for a new row; recycled rows take the holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_each_network_scan, parent, false);
            holder = new ScanRowHolder();
            holder.hostIpView = (TextView) convertView.findViewById(R.id.list_each_network_scan_host_ip);
            holder.rttView = (TextView) convertView.findViewById(R.id.list_each_network_scan_rtt);
            holder.tcpView = (TextView) convertView.findViewById(R.id.list_each_network_scan_tcp);
            holder.udpView = (TextView) convertView.findViewById(R.id.list_each_network_scan_udp);
            holder.vendorView = (TextView) convertView.findViewById(R.id.list_each_network_scan_vendor);

            convertView.setTag(holder);
        } else {
            holder = (ScanRowHolder) convertView.getTag();
        }

        holder.hostIpView.setText(activity.ipPrefix + activity.hosts.get(position));
        holder.rttView.setText(activity.rtts.get(position));

        // A non-numeric entry throws NumberFormatException. For example, "443" is neither 0 nor 1,
        // so the cell shows "Yes", a line break, and "443 is open".
        int tcpPortStatus = Integer.parseInt(activity.tcpPorts.get(position));
        switch (tcpPortStatus) {
            case 0:
                holder.tcpView.setText(activity.getResources().getText(R.string.each_network_scan_no));
                break;
            case 1:
                holder.tcpView.setText(activity.getResources().getText(R.string.each_network_scan_yes));
                break;
            default:
                holder.tcpView.setText("Yes\n" + activity.tcpPorts.get(position) + " is open");
                break;
        }

        // UDP uses the same mapping: 0 shows no, 1 shows yes, and any other number is shown as
        // that open port.
        int udpPortStatus = Integer.parseInt(activity.udpPorts.get(position));
        switch (udpPortStatus) {
            case 0:
                holder.udpView.setText(activity.getResources().getText(R.string.each_network_scan_no));
                break;
            case 1:
                holder.udpView.setText(activity.getResources().getText(R.string.each_network_scan_yes));
                break;
            default:
                holder.udpView.setText("Yes\n" + activity.udpPorts.get(position) + " is open");
                break;
        }

        // Falls back when vendors is empty or the entry is null, the text "null" or empty. With
        // intraHostCount 3, position 2 gets the intra label and position 5 the inter label. A
        // non-empty list shorter than hosts makes get() throw.
        if (activity.vendors.size() == 0 || activity.vendors.get(position) == null
                || activity.vendors.get(position).equals("null") ||
                activity.vendors.get(position).equals("")) {
            holder.vendorView.setText(position < activity.intraHostCount ?
                    activity.getString(R.string.each_network_scan_intra_host) :
                    activity.getString(R.string.each_network_scan_inter_host));
        } else {
            holder.vendorView.setText(activity.vendors.get(position));
        }
        return convertView;
    }
}
