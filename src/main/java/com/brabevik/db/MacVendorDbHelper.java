/*
 * Looks up a MAC address's vendor name in a prebuilt SQLite database that SQLiteAssetHelper opens
 * from the app's assets. The lookup matches the address's first three octets, joined without
 * colons, against the mac column.
 */
package com.brabevik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MacVendorDbHelper extends SQLiteAssetHelper {
	private static String dbName = "macvendors1.db";
	private static int dbVersion = 1;

	public MacVendorDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}
	
	// Looks up the vendor by the first three octets of the MAC address
	public synchronized String lookupVendor(String mac) {
		// Splits the address on colons and joins the first three parts, so "aa:bb:cc:dd:ee:ff"
		// gives "AABBCC". An address with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		String macPrefix = mac.toUpperCase().split(":")[0] +
					  mac.toUpperCase().split(":")[1] + 
					  mac.toUpperCase().split(":")[2];
		String columns = String.format("%s, %s, %s", "id", "mac", "vendor" );
		String sql = String.format("SELECT %s\nFROM %s\nWHERE %s = ?", columns, "macvendors", "mac");

		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.rawQuery(sql, new String[] { macPrefix });
		c.moveToFirst();
		
		// An empty string, not null, is returned when no row matches.
		String vendor = "";
		if(!c.isAfterLast()){
			vendor = c.getString(2);
		}
		
		c.close();
		database.close();

		return vendor;
	}

}
