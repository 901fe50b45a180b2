/*
 * Shows the network log entries recorded for one app package. onCreate reads the package name from
 * the launching intent and fills the header with that app's label and icon, a root icon, or a
 * fallback. It then starts a loader. The CursorLoader queries a content provider and passes the
 * package name along. The loader callbacks swap each resulting cursor into a SimpleCursorAdapter,
 * which maps four columns to row views through LocalPkgCellBinder. pkgName is set before
 * initLoader because onCreateLoader reads it.
 */
package com.brabevik.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevik.R;

public class EachLocalPkgActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    String pkgName;
    SimpleCursorAdapter adapter;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The package name goes in the projection slot and the fixed string "fetchMainLogByPkg" in
        // the selection slot; selection args and sort order are null.
        Uri uri = Uri.parse("content://com.brabevik.db.LocalLogContentProvider.data");
        return new CursorLoader(this,
                uri,
                new String[]{pkgName},
                "fetchMainLogByPkg",
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the previous cursor; the loader keeps ownership of the cursors
        // it delivers and closes them itself.
        adapter.swapCursor(cursor);
    }

    void onHomeClicked(View v) {
        this.finish();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the list never
        // reads from a closed cursor.
        adapter.swapCursor(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_each_local_pkg);

        ((LinearLayout) findViewById(R.id.activity_each_local_pkg_home_as_up_view))
                .setOnClickListener(v -> onHomeClicked(v));
        Intent i = getIntent();
        // If the "pkgname" extra is absent, pkgName stays null and the equals call below throws.
        pkgName = i.getStringExtra("pkgname");

        TextView appNameView = (TextView) findViewById(R.id.activity_each_local_pkg_app_name);
        ImageView appIconView = (ImageView) findViewById(R.id.activity_each_local_pkg_app_icon);
        ListView pkgListView = (ListView) findViewById(R.id.activity_each_local_pkg_listview);

        try {
            // "RootPkg" gets only the root icon; the name view keeps whatever text the layout
            // gives it.
            if (pkgName.equals("RootPkg")) {
                appIconView.setImageResource(R.drawable.ic_root);
            } else {
                PackageManager pm = getApplicationContext().getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(pkgName, 0);
                appNameView.setText(pm.getApplicationLabel(app));
                appIconView.setImageDrawable(app.loadIcon(pm));
            }
        } catch (PackageManager.NameNotFoundException e) {
            appNameView.setText(pkgName);
            appIconView.setImageResource(R.drawable.ic_remove);
        }

        // cols[i] is bound to res[i] by position: type, port, ip and createtime each feed their
        // own row view.
        String[] cols = new String[]{"type", "port", "ip", "createtime"};
        int[] res = new int[]{R.id.list_each_local_pkg_type, R.id.list_each_local_pkg_port,
                R.id.list_each_local_pkg_ip, R.id.list_each_local_pkg_time};

        // Loader id 100; initLoader reuses an existing loader with that id instead of creating a
        // new one.
        getSupportLoaderManager().initLoader(100, null, this);
        adapter = new SimpleCursorAdapter(this, R.layout.list_each_local_pkg, null, cols, res, 0);
        adapter.setViewBinder(new LocalPkgCellBinder(this));
        pkgListView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar up button closes the screen, the same as the custom home view.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
