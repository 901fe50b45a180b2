package com.brabevik.ui;

import android.content.DialogInterface;

final class DialogClick100 implements DialogInterface.OnClickListener {
    private final void handle(DialogInterface dialog, int which) {NetworkFragment.access$100(dialog,which);}

    public DialogClick100() {
        super();

    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
