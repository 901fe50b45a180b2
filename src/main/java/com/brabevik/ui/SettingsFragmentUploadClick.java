package com.brabevik.ui;

import android.content.DialogInterface;

final class SettingsFragmentUploadClick implements DialogInterface.OnClickListener {
    private final Object target;
    private final void handle(DialogInterface dialog, int which) {((SettingsFragment)this.target).onUploadConfirm(dialog,which);}

    public SettingsFragmentUploadClick(Object owner) {
        super();
        this.target = owner;
    }

    public final void onClick(DialogInterface dialog,int which)
    {this.handle(dialog,which);}
}
