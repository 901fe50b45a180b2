package com.brabevik.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevik.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Binds local package rows: column 0 picks a protocol icon, columns 1 and 2 are text, and column 3
 * is a timestamp in milliseconds.
 */
final class LocalPkgCellBinder implements SimpleCursorAdapter.ViewBinder {

    final EachLocalPkgActivity activity;

    LocalPkgCellBinder(EachLocalPkgActivity eachlocalpkgactivity) {
        activity = eachlocalpkgactivity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int i) {
        switch (i) {
            default:
                break;

            case 0:
                ImageView imageview = (ImageView) view;
                String s = cursor.getString(i);
                // Codes other than U4, U6, T4 and T6 leave the recycled view's previous image in
                // place. A null code throws here.
                if (s.equals("U4")) {
                    imageview.setImageResource(R.drawable.ic_udp4);
                } else if (s.equals("U6")) {
                    imageview.setImageResource(R.drawable.ic_udp6);
                } else if (s.equals("T4")) {
                    imageview.setImageResource(R.drawable.ic_tcp4);
                } else if (s.equals("T6")) {
                    imageview.setImageResource(R.drawable.ic_tcp6);
                }
                return true;

            case 1:
            case 2:
                TextView textview1 = (TextView) view;
                textview1.setText(cursor.getString(i));
                return true;

            case 3:
                TextView textview = (TextView) view;
                // Unlike the network list, this format puts the time and the date on one line,
                // e.g. "14:05 Mar 3".
                SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm MMM d", Locale.ENGLISH);
                textview.setText(simpledateformat.format(Long.valueOf(cursor.getLong(i))));
                return true;
        }
        return false;
    }
}
