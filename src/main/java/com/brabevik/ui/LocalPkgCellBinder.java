/*
 * Binds the columns of one local package list row to its views for a SimpleCursorAdapter. Column 0
 * picks one of four icons from a two-character type code, columns 1 and 2 are copied as plain
 * text, and column 3 is shown as a formatted time. Returning true tells the adapter the view is
 * bound. Any other column returns false, so the adapter's default binding handles it.
 */
package com.brabevik.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevik.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class LocalPkgCellBinder implements SimpleCursorAdapter.ViewBinder {

    final EachLocalPkgActivity activity;

    LocalPkgCellBinder(EachLocalPkgActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int i) {
        switch (i) {
            default:
                break;

            case 0:
                ImageView iconView = (ImageView) view;
                String type = cursor.getString(i);
                if (type.equals("U4")) {
                    iconView.setImageResource(R.drawable.ic_udp4);
                } else if (type.equals("U6")) {
                    iconView.setImageResource(R.drawable.ic_udp6);
                } else if (type.equals("T4")) {
                    iconView.setImageResource(R.drawable.ic_tcp4);
                } else if (type.equals("T6")) {
                    iconView.setImageResource(R.drawable.ic_tcp6);
                }
                // A type code matching none of the four leaves the image unchanged but still
                // reports the column as bound, so the adapter does not try to bind it as text.
                return true;

            case 1:
            case 2:
                TextView textView = (TextView) view;
                textView.setText(cursor.getString(i));
                return true;

            case 3:
                TextView timeView = (TextView) view;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM d", Locale.ENGLISH);
                // Column 3 holds epoch milliseconds shown in the device time zone, e.g. a value at
                // 14:05 on 3 March renders as "14:05 Mar 3".
                timeView.setText(sdf.format(cursor.getLong(i)));
                return true;
        }
        return false;
    }
}
