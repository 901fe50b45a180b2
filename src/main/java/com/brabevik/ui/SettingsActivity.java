/*
 * Settings screen. A custom back view finishes the activity. onCreate places a SettingsFragment,
 * built with this activity, into the content container.
 */
package com.brabevik.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.brabevik.R;

public class SettingsActivity extends AppCompatActivity {

    void onBackClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ((LinearLayout) findViewById(R.id.activity_settings_home_as_up_view))
                .setOnClickListener((v) -> onBackClick(v));

        // Uses the framework fragment manager, not the support one, so SettingsFragment must be a
        // framework fragment. replace swaps out whatever the container already holds.
        getFragmentManager().beginTransaction()
                .replace(R.id.activity_settings_content, new SettingsFragment(this))
                .commit();
    }

}
