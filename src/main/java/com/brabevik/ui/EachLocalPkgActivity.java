package com.brabevik.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.z;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevik.R;

public class EachLocalPkgActivity extends android.support.v7.app.a implements z<Cursor> {
    String pkgName;
    android.support.v4.widget.b_2 adapter;

    @Override
    public android.support.v4.d.b_2<Cursor> a(int id, Bundle args) {
        Uri uri = Uri.parse("content://com.brabevik.db.LocalLogContentProvider.data");
        android.support.v4.d.f cursorLoader = new android.support.v4.d.f(this,
                uri,
                new String[]{pkgName},
                "fetchMainLogByPkg",
                null,
                null);
        return cursorLoader;
    }

    @Override
    public void i(android.support.v4.d.b_2<Cursor> loader, Cursor cursor) {
        adapter.e(cursor);
    }

    void onHomeClicked(View v) {
        this.finish();
    }

    @Override
    public void d(android.support.v4.d.b_2<Cursor> loader) {
        adapter.e(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_each_local_pkg);

        ((LinearLayout) findViewById(R.id.activity_each_local_pkg_home_as_up_view))
                .setOnClickListener(v -> onHomeClicked(v));
        Intent i = getIntent();
        pkgName = i.getStringExtra("pkgname");

        TextView appNameView = (TextView) findViewById(R.id.activity_each_local_pkg_app_name);
        ImageView appIconView = (ImageView) findViewById(R.id.activity_each_local_pkg_app_icon);
        ListView pkgListView = (ListView) findViewById(R.id.activity_each_local_pkg_listview);

        try {
            if (pkgName.equals("RootPkg")) {
                appIconView.setImageResource(R.drawable.ic_root);
            } else {
                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo app;
                app = pm.getApplicationInfo(pkgName, 0);
                appNameView.setText(pm.getApplicationLabel(app));
                appIconView.setImageDrawable(app.loadIcon(pm));
            }
        } catch (PackageManager.NameNotFoundException e) {
            appNameView.setText(pkgName);
            appIconView.setImageResource(R.drawable.ic_remove);
        }

        String[] cols = new String[]{"type", "port", "ip", "createtime"};
        int[] res = new int[]{R.id.list_each_local_pkg_type, R.id.list_each_local_pkg_port,
                R.id.list_each_local_pkg_ip, R.id.list_each_local_pkg_time};

        l().a(100, null, this);
        adapter = new android.support.v4.widget.b_2(this, R.layout.list_each_local_pkg, null, cols, res, 0);
        adapter.a(new LocalPkgCellBinder(this));
        pkgListView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
