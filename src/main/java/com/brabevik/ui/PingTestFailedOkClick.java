package com.brabevik.ui;

import android.content.DialogInterface;

final class PingTestFailedOkClick implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.onPingTestFailedOk(dialog,which);}

    public PingTestFailedOkClick() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
