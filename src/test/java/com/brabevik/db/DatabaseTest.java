package com.brabevik.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lookupVendorByPrefix() {
        MacVendorDbHelper vendors = new MacVendorDbHelper(app);
        assertEquals("ICANN, IANA Department", vendors.lookupVendor("00:00:5e:00:53:01"));
        assertEquals("Dell Inc.", vendors.lookupVendor("98:E7:43:12:34:56"));
        assertEquals("", vendors.lookupVendor("02:00:00:00:00:01"));
    }

    // An older database, made with plain SQLite: sockinfo only at version 1 and without its type
    // column before version 11, both tables later
    private void oldDatabase(int version) {
        app.deleteDatabase("NetEyeMain.db");
        SQLiteDatabase db = app.openOrCreateDatabase("NetEyeMain.db", 0, null);
        db.execSQL("CREATE TABLE sockinfo (_id INTEGER PRIMARY KEY, ip TEXT, port INTEGER, pkgname TEXT, version TEXT,"
                + " createtime INTEGER, is_upload INTEGER" + (version > 10 ? ", type TEXT)" : ")"));
        db.execSQL("INSERT INTO sockinfo (port, pkgname, is_upload) VALUES (80, 'com.example', 0)");
        if (version > 1) {
            db.execSQL("CREATE TABLE hostscan (_id INTEGER PRIMARY KEY, lan_ip TEXT, is_upload INTEGER)");
            db.execSQL("INSERT INTO hostscan (lan_ip, is_upload) VALUES ('192.168.1.2', 0)");
        }
        db.setVersion(version);
        db.close();
    }

    // The pending rows of hostscan and sockinfo, read with the current columns after the upgrade
    private String rowsAfterUpgrade() {
        MainDbHelper helper = new MainDbHelper(app);
        String rows = helper.getPendingHostScans(45).size() + "," + helper.getPendingSockInfo(45).size();
        helper.close();
        return rows;
    }

    @Test
    public void upgradeBringsBothTablesToTheCurrentColumns() {
        oldDatabase(1);
        assertEquals("0,0", rowsAfterUpgrade());
        oldDatabase(10);
        assertEquals("0,0", rowsAfterUpgrade());
        oldDatabase(15);
        assertEquals("0,1", rowsAfterUpgrade());
    }
}
