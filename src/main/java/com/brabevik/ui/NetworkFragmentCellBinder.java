/*
 * Sends every binding call to the static NetworkFragment.bindColumn, so no fragment instance is
 * held. Its result tells the adapter whether the cell was bound.
 */
package com.brabevik.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

final class NetworkFragmentCellBinder implements SimpleCursorAdapter.ViewBinder {
    private final boolean bindCell(View view, Cursor cursor, int columnIndex) {return NetworkFragment.bindColumn(view,cursor,columnIndex);}

    public NetworkFragmentCellBinder() {
        super();

    }

    public final boolean setViewValue(View view,Cursor cursor,int columnIndex)
    {return this.bindCell(view,cursor,columnIndex);}
}
