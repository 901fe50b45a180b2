/*
 * Handles the refresh button: it starts PortIntentService, shows a short toast, and half a second
 * later calls onResume on the fragment found under the pager id so that fragment reloads.
 */
package com.brabevik.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.brabevik.R;
import com.brabevik.task.PortIntentService;

class RefreshClickListener implements View.OnClickListener {
  final MainActivity activity;

  RefreshClickListener(MainActivity activity) {
    this.activity = activity;
  }


  void reloadPager() {
    activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_pager).onResume();
  }

  @Override
  public void onClick(View view) {
    Context context = activity.getBaseContext();


    Intent intent = new Intent(context, PortIntentService.class);
    context.startService(intent);

    Toast.makeText(context, activity.getResources().getString(R.string.refreshed), Toast.LENGTH_SHORT).show();

    Handler handler = new Handler();
    // The Handler posts to the thread that handled the click; the delay counts from starting the
    // service, and nothing waits for the service to finish.
    handler.postDelayed(this::reloadPager, 500);
  }
}
