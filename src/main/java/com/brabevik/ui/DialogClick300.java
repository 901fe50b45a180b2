package com.brabevik.ui;

import android.content.DialogInterface;

final class DialogClick300 implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.access$300(dialog,which);}

    public DialogClick300() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
