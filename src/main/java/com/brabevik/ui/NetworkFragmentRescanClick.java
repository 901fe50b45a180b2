/*
 * Dialog button listener that passes the dialog and the pressed button id to onRescanConfirmed on
 * the owning NetworkFragment.
 */
package com.brabevik.ui;

import android.content.DialogInterface;

final class NetworkFragmentRescanClick implements DialogInterface.OnClickListener {
    private final NetworkFragment target;
    private final void handle(DialogInterface dialog, int which) {this.target.onRescanConfirmed(dialog,which);}

    public NetworkFragmentRescanClick(NetworkFragment owner) {
        super();
        this.target = owner;
    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
