package com.brabevik.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog; the held fragment is not used.
 */
final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    final SettingsFragment fragment;

    DismissClickListener(SettingsFragment settingsfragment) {
        fragment = settingsfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
