/*
 * Hosts the app's two tabs and keeps a TabHost and a ViewPager in step. Swiping a page selects the
 * matching tab, and changing the tab moves the pager. The refresh button is shown only on the
 * second tab. onCreate checks the shared preferences. Until the terms are accepted, it shows
 * TermsDialog. After that, it starts OneTimeUploadService when no uid is stored and starts
 * BrabeVikService if that service is not already running. It also performs one MAC-vendor lookup
 * and starts an update check. The options menu opens settings or a store listing.
 */
package com.brabevik.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.brabevik.BrabeVikService;
import com.brabevik.R;
import com.brabevik.db.MacVendorDbHelper;
import com.brabevik.util.NetworkUtils;
import com.brabevik.web.OneTimeUploadService;
import com.brabevik.web.UpdateCheckTask;

public class MainActivity extends AppCompatActivity implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private TabHost tabHost;
    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    private FloatingActionButton refreshFab;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab in step with the swiped page. onTabChanged then sets the pager to the
        // position it already shows.
        tabHost.setCurrentTab(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Tabs are added in the order of the pager pages, so tab index 0 and 1 match page 0 and 1.
        tabHost.addTab(tabHost.newTabSpec("Network Scan")
                .setIndicator("Network Scan")
                .setContent(new MainTabContentFactory(this, this)));
        tabHost.addTab(tabHost.newTabSpec("Port Monitor")
                .setIndicator("Port Monitor")
                .setContent(new MainTabContentFactory(this, this)));
        tabHost.setOnTabChangedListener(this);

        pagerAdapter = new MainPagerAdapter(this, super.getSupportFragmentManager());
        pager = (ViewPager) super.findViewById(R.id.activity_main_pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        refreshFab = (FloatingActionButton) findViewById(R.id.activity_main_refresh_fab);
        refreshFab.setOnClickListener(new RefreshClickListener(this));
        // Starts hidden because tab 0 is selected first, and only tab 1 shows the button.
        refreshFab.setVisibility(FloatingActionButton.INVISIBLE);

        Context c = getApplicationContext();
        // MODE_MULTI_PROCESS makes this call reload the preferences file if another process has
        // changed it.
        SharedPreferences pref = getSharedPreferences("com.brabevik_preferences", Context.MODE_MULTI_PROCESS);
        boolean isAgree = pref.getBoolean("com.brabevik.is_agree", false);
        if (!isAgree) {
            new TermsDialog(this, this).show();
        } else {
            // no uid stored yet: run the one-time upload
            if (pref.getString("uid", null) == null) {
                Intent intent = new Intent(this, OneTimeUploadService.class);
                startService(intent);
            }
            // Checks first so an already running BrabeVikService is not started again; it is
            // started on the application context.
            if (!NetworkUtils.isServiceRunning(BrabeVikService.class, c)) {
                Intent intent = new Intent(c, BrabeVikService.class);
                c.startService(intent);
            }
        }

        MacVendorDbHelper mv = new MacVendorDbHelper(c);
        mv.lookupVendor("00:00:5e:00:53:01");

        // Runs a new update check each time this activity is created.
        new UpdateCheckTask(this).execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent si = new Intent(this, SettingsActivity.class);
                startActivity(si);
                break;
            case R.id.action_trymopeye:
                // Uses the market: scheme. If no installed app handles it, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mopeye"));
                startActivity(i);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Reads the position from the tab host rather than from tabId, so the tab names do not
        // matter here.
        int pos = tabHost.getCurrentTab();
        pager.setCurrentItem(pos);

        // Index 1 is the "Port Monitor" tab; only that tab shows the refresh button.
        if (pos == 1) {
            refreshFab.setVisibility(FloatingActionButton.VISIBLE);
        } else {
            refreshFab.setVisibility(FloatingActionButton.INVISIBLE);
        }
    }
}
