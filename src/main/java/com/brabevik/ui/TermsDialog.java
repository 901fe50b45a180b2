/*
 * Shows a full-screen terms dialog with no title that can only be left through its two buttons.
 * Agreeing records consent in shared preferences, starts OneTimeUploadService when no uid is
 * stored, starts BrabeVikService unless it is already running, and then dismisses the dialog.
 * Disagreeing finishes the owning MainActivity.
 */
package com.brabevik.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brabevik.BrabeVikService;
import com.brabevik.R;
import com.brabevik.util.NetworkUtils;
import com.brabevik.web.OneTimeUploadService;

public class TermsDialog extends Dialog {

  Button agreeButton;
  Button disagreeButton;
  TextView textView;
  Context context;
  MainActivity activity;

  public TermsDialog(Context context, MainActivity activity) {
    super(context);
    this.context = context;
    this.activity = activity;
  }

  void onAgreeClick (View v){
    // MODE_MULTI_PROCESS makes the file reload across processes, and commit writes synchronously
    // before the uid lookup below.
    SharedPreferences prefs = context.getSharedPreferences("com.brabevik_preferences", Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("com.brabevik.is_agree", true);
    editor.commit();

    // A null uid means none is stored yet, which is the one case that triggers the one-time
    // upload.
    String uid = prefs.getString("uid", null);
    if(uid == null){
      Intent intent = new Intent(context, OneTimeUploadService.class);
      context.startService(intent);
    }

    // Checked before starting so BrabeVikService is not asked to start again while already running.
    boolean isRunning = NetworkUtils.isServiceRunning(BrabeVikService.class,context);
    if(!isRunning) {
      Intent serviceIntent = new Intent(context, BrabeVikService.class);
      context.startService(serviceIntent);
    }

    this.dismiss();
  }

  void onDisagreeClick(View v){
    activity.finish();
  }

  /**
   * The empty override replaces the default, so Back neither cancels nor dismisses the dialog.
   */
  @Override
  public void onBackPressed(){

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must be called before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_term);
    // Set after the content view so the dialog fills the screen both across and down.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    agreeButton = (Button) findViewById(R.id.term_dialog_agree);
    disagreeButton = (Button) findViewById(R.id.term_dialog_disagree);
    textView = (TextView) findViewById(R.id.term_dialog_textview);
    textView.setMovementMethod(new ScrollingMovementMethod());

    agreeButton.setOnClickListener(this::onAgreeClick);
    disagreeButton.setOnClickListener(this::onDisagreeClick);
  }
}
