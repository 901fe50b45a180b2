/*
 * Shows one list row per local log entry. A CursorLoader loads the rows from the content provider,
 * and a SimpleCursorAdapter binds them, with its view binder formatting each column. onCreateView
 * builds the adapter and starts loader 100, onResume restarts it so each return to the fragment
 * queries again, and the loader callbacks swap the new cursor into the adapter or clear it.
 * bindColumn turns package names into app labels and icons, port lists into short text and
 * timestamps into a time and a date. Tapping a row opens EachLocalPkgActivity with that row's
 * package name.
 */
package com.brabevik.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevik.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalLogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Holds no cursor until onLoadFinished gives it one and none after onLoaderReset; onItemClick
   * reads whichever cursor it holds at the time of the tap.
   */
  SimpleCursorAdapter adapter;
  private ListView listView;

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    // Passes a null projection so every column comes back, and the string "fetchMainLog" as the
    // selection, with no selection arguments or sort order.
    return new CursorLoader(getActivity(), Uri.parse("content://com.brabevik.db.LocalLogContentProvider.data"), null, "fetchMainLog", null, null);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View rootView = layoutInflater.inflate(R.layout.fragment_local, viewGroup, false);
    listView = (ListView) rootView.findViewById(R.id.fragment_local_list);
    // The from and to arrays pair up by position: the first column name feeds the first view id,
    // the second feeds the second, and so on.
    String[] from = {"pkgname",
        "icon",
        "total_count",
        "tcp_ports",
        "udp_ports",
        "createtime"};
    int[] to = {R.id.list_local_app_name,
        R.id.list_local_app_icon,
        R.id.list_local_records,
        R.id.list_local_tcp_ports,
        R.id.list_local_udp_ports,
        R.id.list_local_timestamp
    };
    // Loader id 100 is the same one restarted in onResume(), so both calls deliver to this fragment's
    // callbacks.
    getLoaderManager().initLoader(100, null, this);
    // Built with a null cursor, so the list stays empty until the first load delivers one; flags 0
    // registers no content observer, so new data arrives only through the loader.
    adapter = new SimpleCursorAdapter(getActivity(), R.layout.list_local, null, from, to, 0);
    // Each column goes through bindColumn first, and any column it returns false for gets the
    // adapter's default binding.
    adapter.setViewBinder(this::bindColumn);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this::onItemClick);
    return rootView;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    adapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
    // Drops the cursor from the adapter before the loader releases it, so the list stops reading
    // from it.
    adapter.swapCursor(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Queries again on each resume; RefreshClickListener calls onResume on the fragment under the
    // pager id, which reaches this reload when that fragment is this one.
    getLoaderManager().restartLoader(100, null, this);
  }

  // binds each cursor column to its view in the list row
  boolean bindColumn(View view, Cursor cursor, int columnIndex) {
    // Case numbers are cursor column positions, not indexes into the from array; positions 1 to 6
    // are handled here and any other position returns false.
    switch (columnIndex) {
      // app name
      case 1: {
        TextView textView = (TextView) view;
        try {
          // The literal "RootPkg" is shown as "Root Process" without any package lookup.
          if (cursor.getString(columnIndex).equals("RootPkg")) {
            textView.setText("Root Process");
          }else {
            PackageManager pm =  getActivity().getApplicationContext().getPackageManager();

            textView.setText(pm.getApplicationLabel(pm.getApplicationInfo(cursor.getString(columnIndex), 0)));
          }
        } catch (PackageManager.NameNotFoundException e){
          // When the package is not installed, the raw package name is shown instead of a label.
          textView.setText(cursor.getString(columnIndex));
        }
        return true;
      }
      // icon
      case 2: {
        ImageView imageView = (ImageView) view;
        try {
          // The icon column is also read as a package name, and the icon is loaded from that
          // package's application info.
          if (cursor.getString(columnIndex).equals("RootPkg")){
            imageView.setImageResource(R.drawable.ic_root);
          }else {
            PackageManager pm =  getActivity().getApplicationContext().getPackageManager();
            Drawable ico = pm.getApplicationInfo(cursor.getString(columnIndex), 0).loadIcon(pm);
            imageView.setImageDrawable(ico);
          }

        } catch (PackageManager.NameNotFoundException e){
          imageView.setImageResource(R.drawable.ic_remove);// default image when app is uninstalled
        }
        return true;
      }
      // total records
      case 3:{
        ((TextView) view).setText(cursor.getString(columnIndex) + " "+getResources().getString(R.string.local_total_records));
        return true;
      }
      // tcp ports
      case 4: {
        TextView textView = (TextView) view;
        StringBuilder sb = new StringBuilder();

        // A null column shows the na string. Otherwise the value is a comma-separated port list:
        // more than two items shrink to the most frequent port followed by the etc string on the
        // next line, so "80,443,80" counts 80 twice and shows "80".
        if (cursor.getString(columnIndex)!= null){
          if(cursor.getString(columnIndex).split(",").length > 2) {
            Map<String, Integer> entries = new HashMap<>();
            for(String s:cursor.getString(columnIndex).split(",")){
              if(entries.containsKey(s)){
                int value = entries.get(s);
                entries.put(s,value + 1);
              }else{
                entries.put(s,1);
              }
            }
            // show only the most frequent port
            int max = 0;
            String topPort = "";
            // The strict > keeps the first key reached at the highest count, so a tie is settled
            // by HashMap iteration order.
            for(String key:entries.keySet()){
              if(entries.get(key)>max){
                topPort = key;
                max = entries.get(key);
              }
            }
            sb.append(topPort).append("\n").append(getResources().getString(R.string.etc));
          }else{
            // One or two ports are listed one per line, so "80,443" becomes "80\n443" once the
            // trailing newline is removed; an empty string splits into one empty item and gives
            // empty text.
            String[] arr = cursor.getString(columnIndex).split(",");
            for (String anArr : arr) {
              sb.append(anArr).append("\n");
            }
            // split always returns at least one item, so a trailing newline is always there to
            // remove.
            sb.deleteCharAt(sb.length()-1);
          }
        }else{
          sb.append(getResources().getString(R.string.na));
        }
        textView.setText(sb.toString());
        return true;
      }
      // udp ports
      case 5: {
        TextView textView = (TextView) view;
        StringBuilder sb = new StringBuilder();
        // Formats the UDP port list exactly as the TCP case above formats its list.
        if (cursor.getString(columnIndex)!= null) {
          if(cursor.getString(columnIndex).split(",").length > 2) {
            Map<String, Integer> entries = new HashMap<>();
            for(String s:cursor.getString(columnIndex).split(",")){
              if(entries.containsKey(s)){
                int value = entries.get(s);
                entries.put(s,value + 1);
              }else{
                entries.put(s,1);
              }
            }
            // show only the most frequent port
            int max = 0;
            String topPort = "";
            for(String key:entries.keySet()){
              if(entries.get(key)>max){
                topPort = key;
                max = entries.get(key);
              }
            }

            sb.append(topPort).append("\n").append(getResources().getString(R.string.etc));
          }else{
            String[] arr = cursor.getString(columnIndex).split(",");
            for (String anArr : arr) {
              sb.append(anArr).append("\n");
            }
            sb.deleteCharAt(sb.length() - 1);
          }
        }else{
          sb.append(getResources().getString(R.string.na));
        }
        textView.setText(sb.toString());
        return true;
      }
      // time
      case 6: {
        TextView textView = (TextView) view;
        // The column is read as milliseconds since the epoch; the pattern puts the time on the
        // first line and the month and day on the second, with English month names.
        textView.setText(new SimpleDateFormat("HH:mm\nMMM d", Locale.ENGLISH).format(cursor.getLong(columnIndex)));
        return true;
      }
    }
    // Returning false hands any unhandled column to the adapter's default binding.
    return false;
  }

  /**
   * Moves the adapter's current cursor to the tapped position and starts nothing if that move
   * fails. Column position 1 is read as the package name, as in the app-name case of bindColumn.
   */
  void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    Cursor cursor = adapter.getCursor();
    if (cursor.moveToPosition(position)) {
      String pkgName = cursor.getString(1);
      Intent intent = new Intent(getActivity(), EachLocalPkgActivity.class);
      intent.putExtra("pkgname", pkgName);
      startActivity(intent);
    }
  }
}
