package com.brabevik.ui;

import android.content.DialogInterface;

final class DialogClick400 implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.access$400(dialog,which);}

    public DialogClick400() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
