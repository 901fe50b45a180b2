package com.brabevik.ui;

import android.content.DialogInterface;

final class NextTimeClick implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.onNextTimeClick(dialog,which);}

    public NextTimeClick() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
