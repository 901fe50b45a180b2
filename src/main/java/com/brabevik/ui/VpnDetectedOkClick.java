package com.brabevik.ui;

import android.content.DialogInterface;

final class VpnDetectedOkClick implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.onVpnDetectedOk(dialog,which);}

    public VpnDetectedOkClick() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
