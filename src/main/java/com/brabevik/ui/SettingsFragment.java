/*
 * Builds the settings screen from XML and shows the last upload time as the summary of one entry.
 * A click on the manual upload entry opens a confirmation dialog whose positive button starts
 * OneTimeUploadService, and a click on the privacy entry opens a dialog holding a WebView. A
 * preference-change listener is registered in onResume and removed in onPause. The owning activity
 * must be set, through the constructor or onAttach, before onCreate reads its application context.
 */
package com.brabevik.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.WebView;

import com.brabevik.R;
import com.brabevik.web.OneTimeUploadService;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class SettingsFragment extends PreferenceFragment implements
                                                         SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * The owning activity is passed in directly, or set in onAttach when the system re-creates the
   * fragment, and is used for context and for starting services.
   */
  SettingsActivity activity;

  public SettingsFragment() {
  }

  public SettingsFragment(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // onAttach runs before onCreate, so the field is set by the time onCreate uses it, whichever
    // constructor created the fragment.
    this.activity = (SettingsActivity) activity;
  }

  /**
   * Walks the tree depth-first and descends into each PreferenceGroup, including nested screens
   * and categories.
   */
  private void visitPreferences(Preference preference) {
    if (preference instanceof PreferenceGroup) {
      PreferenceGroup group = (PreferenceGroup) preference;
      for (int i = 0; i < group.getPreferenceCount(); i++) {
        visitPreferences(group.getPreference(i));
      }
    }

  }

  /**
   * Both dialog buttons share this listener; only the positive button starts OneTimeUploadService,
   * and any other button does nothing.
   */
  void onUploadConfirm(DialogInterface dialogInterface, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE: {
        Intent uploadIntent = new Intent(activity, OneTimeUploadService.class);
        activity.startService(uploadIntent);
      }
      break;
    }
  }

  @Override
  @SuppressLint("SimpleDateFormat")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preference_settings);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

    Preference lastUploadPref = findPreference("com_brabevik_lastupload");
    // A value of -1 means no timestamp is stored and shows "never"; any other value is read as
    // milliseconds and formatted as hours, minutes and seconds, followed by the day, the short
    // month name and the year.
    long lastUpload = prefs.getLong("last_upload_timestamp", -1);
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss d MMM yyyy", Locale.ENGLISH);
    lastUploadPref.setSummary(lastUpload == -1 ? "never" : sdf.format(lastUpload));

    visitPreferences(this.getPreferenceScreen());
  }

  @Override
  public void onPause() {
    super.onPause();

    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    String key = preference.getKey();

    // Any click returns true and counts as handled; keys other than the two checked here do
    // nothing.
    if (key.equals("com_brabevik_manual_upload")) {
      DialogInterface.OnClickListener uploadConfirmListener = this::onUploadConfirm;
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setMessage(this.getString(R.string.settings_upload_data_dialog_message));
      builder.setPositiveButton(this.getString(R.string.settings_upload_data_dialog_positive), uploadConfirmListener);
      builder.setNegativeButton(this.getString(R.string.settings_upload_data_dialog_negative), uploadConfirmListener);
      builder.show();
    } else if (key.equals("com_brabevik_privacy")) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle("BrabeVik's Privacy Policy");

      // The dialog body is a WebView loading the privacy text, with LinkWebViewClient as its
      // client and a Close button that uses DismissClickListener.
      WebView webView = new WebView(this.getActivity());
      webView.loadUrl("https://privacy.example/privacy.txt");
      webView.setWebViewClient(new LinkWebViewClient(this));

      builder.setView(webView);
      builder.setNegativeButton("Close", new DismissClickListener(this));
      builder.show();
    }

    return true;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Registered here and removed in onPause, so change callbacks arrive only while the fragment
    // is resumed.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

  }
}
