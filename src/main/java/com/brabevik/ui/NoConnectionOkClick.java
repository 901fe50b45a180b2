package com.brabevik.ui;

import android.content.DialogInterface;

final class NoConnectionOkClick implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.onNoConnectionOk(dialog,which);}

    public NoConnectionOkClick() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
