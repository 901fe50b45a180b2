/*
 * Forwards each SimpleCursorAdapter binding call to bindColumn on the given LocalLogFragment and
 * returns its result: true means the cell was bound, false means use default binding.
 */
package com.brabevik.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

final class LocalLogCellBinder implements SimpleCursorAdapter.ViewBinder {
    private final LocalLogFragment target;
    private final boolean bindCell(View view, Cursor cursor, int columnIndex) {return this.target.bindColumn(view,cursor,columnIndex);}

    public LocalLogCellBinder(LocalLogFragment owner) {
        super();
        this.target = owner;
    }

    public final boolean setViewValue(View view,Cursor cursor,int columnIndex)
    {return this.bindCell(view,cursor,columnIndex);}
}
