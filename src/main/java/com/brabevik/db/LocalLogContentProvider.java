package com.brabevik.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only access to the app database for the lists. The selection names the query; for
 * fetchMainLogByPkg the projection carries the package name.
 */
public class LocalLogContentProvider extends ContentProvider {
	private MainDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new MainDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (selection) {
			case "fetchNetworkLog":
				return dbHelper.getHostScanSummary();
			case "fetchMainLog":
				return dbHelper.getPortSummary();
			case "fetchMainLogByPkg":
				return dbHelper.getSockInfoByPkg(projection[0]);
			default:
				return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
