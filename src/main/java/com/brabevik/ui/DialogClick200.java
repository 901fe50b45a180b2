package com.brabevik.ui;

import android.content.DialogInterface;

final class DialogClick200 implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.access$200(dialog,which);}

    public DialogClick200() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
