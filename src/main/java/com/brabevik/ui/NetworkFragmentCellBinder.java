package com.brabevik.ui;

import android.database.Cursor;
import android.view.View;

final class NetworkFragmentCellBinder implements android.support.v4.widget.e {
    private final boolean bindCell(View view, Cursor cursor, int columnIndex) {return NetworkFragment.access$000(view,cursor,columnIndex);}

    public NetworkFragmentCellBinder() {
        super();

    }

    public final boolean a(View view,Cursor cursor,int columnIndex)
    {return this.bindCell(view,cursor,columnIndex);}
}
