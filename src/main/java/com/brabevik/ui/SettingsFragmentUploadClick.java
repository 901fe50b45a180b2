/*
 * Dialog button listener that passes the dialog and the pressed button id to onUploadConfirm on
 * the owning SettingsFragment.
 */
package com.brabevik.ui;

import android.content.DialogInterface;

final class SettingsFragmentUploadClick implements DialogInterface.OnClickListener {
    private final SettingsFragment target;
    private final void handle(DialogInterface dialog, int which) {this.target.onUploadConfirm(dialog,which);}

    public SettingsFragmentUploadClick(SettingsFragment owner) {
        super();
        this.target = owner;
    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
