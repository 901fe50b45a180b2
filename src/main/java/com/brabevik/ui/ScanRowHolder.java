/*
 * Caches the five text views of one scan row, so NetworkScanAdapter looks them up once per
 * inflated view.
 */
package com.brabevik.ui;

import android.widget.TextView;

class ScanRowHolder {
    TextView rttView;
    TextView hostIpView;
    TextView tcpView;
    TextView udpView;
    TextView vendorView;
}
