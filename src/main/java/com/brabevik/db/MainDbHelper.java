/*
 * Stores two kinds of rows in the local SQLite database NetEyeMain.db: network host scans in
 * hostscan and per-package socket entries in sockinfo. The two insert methods write rows with
 * is_upload set to 0 and increment a static counter on BrabeVikService. getPendingHostScans and
 * getPendingSockInfo read a batch of those rows in ascending _id order as string maps.
 * markUploaded then flags an inclusive _id range, so a caller reads a batch and passes its lowest
 * and highest _id. The other query methods return open Cursors for display, and onCreate and
 * onUpgrade keep the two table layouts in step at schema version 18.
 */
package com.brabevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabevik.BrabeVikService;

import java.util.ArrayList;
import java.util.HashMap;

public class MainDbHelper extends SQLiteOpenHelper {
	

	public MainDbHelper(Context context) {
		// Version 18 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade with
		// the version stored on the device.
		super(context, "NetEyeMain.db", null, 18);
	}
	
	/**
	 * Writes one hostscan row from the caller's values as given, with no checks or conversion.
	 * Per-host data such as hosts, round-trip times, vendors and open ports arrive as prebuilt
	 * strings and are stored unchanged.
	 */
	public void insertHostScan(String isp,
							   String beg_net_type,
			   		 		   String end_net_type,
			   		 		   long beg_time,
			   		 		   long end_time,
			   		 		   String lan_ip,
			   		 		   String wan_ip,
			   		 		   String gateway_ip,
			   		 		   String subnet,
			   		 		   String mask,
			   		 		   String dns1,
			   		 		   String dns2,
			   		 		   int lan_num,
			   		 		   int inter_num,
			   		 		   double lan_rtt,
			   		 		   double inter_rtt,
			   		 		   String lan_host,
			   		 		   String inter_host,
			   		 		   String lan_each_rtt,
			   		 		   String inter_each_rtt,
							   String lan_each_vendor,
							   String inter_each_vendor,
			   		 		   String lan_each_tcp,
			   		 		   String inter_each_tcp,
			   		 		   String lan_each_udp,
			   		 		   String inter_each_udp,
			   		 		   int is_tcp_allow,
			   		 		   int is_udp_allow) {
		// Each insert opens the writable database and closes it at the end, so no handle is kept
		// between calls.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isp", isp);
		cv.put("beg_net_type",beg_net_type);
		cv.put("end_net_type",end_net_type);
		cv.put("beg_time",beg_time);
		cv.put("end_time",end_time);
		cv.put("lan_ip",lan_ip);
		cv.put("wan_ip",wan_ip);
		cv.put("gateway_ip",gateway_ip);
		cv.put("subnet",subnet);
		cv.put("mask",mask);
		cv.put("dns1",dns1);
		cv.put("dns2",dns2);
		cv.put("lan_num",lan_num);
		cv.put("inter_num",inter_num);
		cv.put("lan_rtt", lan_rtt);
		cv.put("inter_rtt",inter_rtt);
		cv.put("lan_host",lan_host);
		cv.put("inter_host",inter_host);
		cv.put("lan_each_rtt",lan_each_rtt);
		cv.put("inter_each_rtt",inter_each_rtt);
		cv.put("lan_each_tcp",lan_each_tcp);
		cv.put("inter_each_tcp",inter_each_tcp);
		cv.put("lan_each_udp",lan_each_udp);
		cv.put("inter_each_udp",inter_each_udp);
		cv.put("lan_each_vendor",lan_each_vendor);
		cv.put("inter_each_vendor",inter_each_vendor);
		cv.put("is_tcp_allow",is_tcp_allow);
		cv.put("is_udp_allow",is_udp_allow);
		// New rows start as pending; both getPending methods select only rows where is_upload = 0.
		cv.put("is_upload",0);
	
		db.insert("hostscan", null, cv);
		db.close();
		// A static counter, incremented once per call after the insert.
		BrabeVikService.hostScanRecordCount++;
	}

	/**
	 * Writes one sockinfo row. getPortSummary later sorts these rows into TCP, UDP or other by the
	 * first letter of type, 'T' or 'U'.
	 */
	public void insertSockInfo(String ip,int port,String packagename,String version,long createtime,String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ip", ip);
		cv.put("port",port);
		cv.put("pkgname",packagename);
		cv.put("version",version);
		cv.put("createtime",createtime);
		cv.put("type",type);
		cv.put("is_upload", 0);

		db.insert("sockinfo", null, cv);
		db.close();
		BrabeVikService.appPortRecordCount++;
	}
	
	/**
	 * Returns at most limit pending rows, lowest _id first, with every value read through
	 * getString. Several map keys differ from the column names: port becomes port_num, ip becomes
	 * port_ip, type becomes port_type and createtime becomes create_time. The cursor is closed
	 * here but the database is not.
	 */
	public synchronized ArrayList<HashMap<String, String>> getPendingSockInfo(int limit){
		ArrayList<HashMap<String, String>> sock = new ArrayList<HashMap<String, String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		String columns = String.format("%s, %s, %s, %s, %s, %s, %s", "_id",
				"port", "ip", "type", "pkgname", "version", "createtime");
		// limit is joined into the SQL text. A limit of 0 returns no rows, and in SQLite a
		// negative limit means no upper bound.
		String sql = String.format("SELECT %s FROM %s WHERE is_upload = 0 ORDER BY %s LIMIT " + limit, columns, "sockinfo", "_id");
		Cursor cursor = db.rawQuery(sql, new String[] {});

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()){
			HashMap<String, String> map = new HashMap<String, String>();
			// The getString indexes follow the column order built above; changing one without the
			// other puts values under the wrong keys.
			map.put("_id", cursor.getString(0));
			map.put("port_num", cursor.getString(1));
			map.put("port_ip", cursor.getString(2));
			map.put("port_type", cursor.getString(3));
			map.put("pkgname", cursor.getString(4));
			map.put("version", cursor.getString(5));
			map.put("create_time", cursor.getString(6));
			sock.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		
		return sock;
	}
	
	public Cursor getHostScanDetail(String id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String columns = String.format("%s, %s, %s, %s, %s || '/' || %s AS %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s",
									   "isp","beg_net_type","lan_ip", "gateway_ip", "subnet", "mask", "subnet","wan_ip","lan_host", "lan_each_rtt", "inter_host", "inter_each_rtt",
									   "beg_time","dns1","dns2", "lan_each_tcp", "inter_each_tcp", "lan_each_udp", "inter_each_udp","lan_each_vendor","inter_each_vendor"
									   );
		String sql = String.format("SELECT %s\nFROM %s\nWHERE %s = ?", columns, "hostscan", "_id");
		return db.rawQuery(sql, new String[] { String.valueOf(id) });
	}
	
	/**
	 * Batches pending hostscan rows the same way getPendingSockInfo batches sockinfo rows.
	 * beg_net_type and end_net_type appear under the keys beg_type and end_type; every other key
	 * matches its column name.
	 */
	public synchronized ArrayList<HashMap<String, String>> getPendingHostScans(int limit) {
		ArrayList<HashMap<String, String>> hosts = new ArrayList<HashMap<String, String>>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Selects 29 columns, and the getString indexes 0 to 28 below rely on this exact order.
		String columns = String.format("%s, %s, %s, %s, %s, %s, %s ,%s, %s, %s, %s ,%s, %s, %s, %s ,%s, %s, %s, %s ,%s, %s, %s, %s ,%s, %s, %s, %s ,%s, %s",
										"_id","isp", "beg_net_type", "end_net_type", "beg_time", "end_time", "lan_ip", "wan_ip",
										"gateway_ip", "subnet", "mask", "dns1", "dns2", "lan_num", "inter_num", "lan_rtt",
										"inter_rtt", "lan_host", "inter_host", "lan_each_rtt", "inter_each_rtt", "lan_each_vendor", 
										"inter_each_vendor", "lan_each_tcp", "inter_each_tcp","lan_each_udp", "inter_each_udp", 
										"is_tcp_allow", "is_udp_allow");
		String sql = String.format("SELECT %s FROM %s WHERE is_upload = 0 ORDER BY %s LIMIT " + limit, columns, "hostscan", "_id");
		Cursor cursor = db.rawQuery(sql, new String[] {});

		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("_id", cursor.getString(0));
			map.put("isp", cursor.getString(1));
			map.put("beg_type", cursor.getString(2));
			map.put("end_type", cursor.getString(3));
			map.put("beg_time", cursor.getString(4));
			map.put("end_time", cursor.getString(5));
			map.put("lan_ip", cursor.getString(6));
			map.put("wan_ip", cursor.getString(7));
			map.put("gateway_ip", cursor.getString(8));
			map.put("subnet", cursor.getString(9));
			map.put("mask", cursor.getString(10));
			map.put("dns1", cursor.getString(11));
			map.put("dns2", cursor.getString(12));
			map.put("lan_num", cursor.getString(13));
			map.put("inter_num", cursor.getString(14));
			map.put("lan_rtt", cursor.getString(15));
			map.put("inter_rtt", cursor.getString(16));
			map.put("lan_host", cursor.getString(17));
			map.put("inter_host", cursor.getString(18));
			map.put("lan_each_rtt", cursor.getString(19));
			map.put("inter_each_rtt", cursor.getString(20));
			map.put("lan_each_vendor", cursor.getString(21));
			map.put("inter_each_vendor", cursor.getString(22));
			map.put("lan_each_tcp", cursor.getString(23));
			map.put("inter_each_tcp", cursor.getString(24));
			map.put("lan_each_udp", cursor.getString(25));
			map.put("inter_each_udp", cursor.getString(26));
			map.put("is_tcp_allow", cursor.getString(27));
			map.put("is_udp_allow", cursor.getString(28));
			hosts.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		
		return hosts;
	}
	
	// One row per package: socket count, distinct TCP and UDP ports, latest creation time
	public Cursor getPortSummary() {
		
		// The inner query groups sockinfo by package and by the first letter of type. 'T' groups
		// give distinct TCP ports, 'U' groups give distinct UDP ports, and other letters give only
		// a count. Rows with a null type match none of the three branches and are left out. The
		// outer query merges these per package: SUM adds the counts, GROUP_CONCAT joins the port
		// lists and skips their NULLs, MIN(_id) and MAX(createtime) pick the first id and the
		// latest time, and pkgname is repeated as icon. Two 'T' rows on port 80 plus one 'U' row
		// on port 53 give total_count 3, tcp_ports "80" and udp_ports "53".
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = String.format("SELECT MIN(%s) AS %s, %s, %s AS %s, SUM(%s) AS %s , GROUP_CONCAT(%s) AS %s, GROUP_CONCAT(%s) AS %s, MAX(%s) AS %s\n" +
													 	   "FROM(\n" +
													       "SELECT MIN(%s) AS %s, %s, count(*) AS %s, group_concat(DISTINCT %s) AS %s, null AS %s, MAX(%s) AS %s\n" +
														   "FROM %s\n" +
														   "WHERE substr(%s, 1, 1) = 'T'\n" +
														   "GROUP BY %s, substr(%s, 1, 1)\n" +
													 	   "UNION\n" +
													 	   "SELECT MIN(%s) AS %s, %s, count(*) AS %s, null AS %s, group_concat(DISTINCT %s) AS %s, MAX(%s) AS %s\n" +
													 	   "FROM %s\n" +
													 	   "WHERE substr(%s, 1, 1) = 'U'\n" +
													 	   "GROUP BY %s, substr(%s, 1, 1)\n" +
													 	   "UNION\n" +
													 	   "SELECT MIN(%s) AS %s, %s, count(*) AS %s, null AS %s, null AS %s, MAX(%s) AS %s\n" +
													 	   "FROM %s\n" +
													 	   "WHERE substr(%s, 1, 1) <> 'U'\n" +
														   "AND substr(%s, 1, 1) <> 'T'\n" +
														   "GROUP BY %s, substr(%s, 1, 1)\n" +
														   ")\n" +
														   "GROUP BY %s\n" +
														   "ORDER BY %s DESC", "_id","_id", "pkgname", "pkgname", "icon", "total_count", "total_count",
														   					   "tcp_ports", "tcp_ports", "udp_ports", "udp_ports", "createtime", "createtime",
														   					   "_id", "_id", "pkgname", "total_count", "port", "tcp_ports", "udp_ports", "createtime", "createtime", 
														   					   "sockinfo", "type",
														   					   "pkgname", "type",
														   					   "_id", "_id","pkgname", "total_count", "tcp_ports", "port", "udp_ports", "createtime", "createtime",
														   					   "sockinfo", "type",
														   					   "pkgname", "type",
														   					   "_id", "_id", "pkgname", "total_count", "tcp_ports", "udp_ports", "createtime", "createtime",
														   					   "sockinfo", "type",
														   					   "type", "pkgname", "type",
														   					   "pkgname",
														   					   "createtime");

		// The query has no parameters, so null is passed as the argument array.
		return db.rawQuery(sql, null);
	}


	/**
	 * Returns one package's sockinfo rows, highest _id first, as a Cursor the caller must close.
	 */
	public Cursor getSockInfoByPkg(String pkg) {
		SQLiteDatabase db = this.getReadableDatabase();

		String columns = String.format("%s, %s, %s, %s, %s", "type", "port", "ip", "createtime", "_id");
		String sql = String.format("SELECT %s\nFROM %s\nWHERE %s = ?\nORDER BY %s DESC", columns, "sockinfo", "pkgname", "_id");
		return db.rawQuery(sql, new String[] { String.valueOf(pkg) });
	}
	
	/**
	 * Per scan, lan_num + inter_num gives the total host count, and the round-trip times are
	 * averaged weighted by those counts under the alias lan_rtt. For example, 4 LAN hosts at 2.0
	 * and 1 internet host at 30.0 give 5 hosts and (8 + 30) / 5 = 7.6. When both counts are 0 the
	 * division is by zero and SQLite returns NULL for that column.
	 */
	public Cursor getHostScanSummary() {
		SQLiteDatabase db = this.getReadableDatabase();

		String columns = String.format("%s, %s, %s, %s, (%s + %s) AS %s, ((%s * %s) + (%s * %s)) / (%s + %s) AS %s, %s", 
				"_id", "lan_ip", "beg_net_type", "isp", "lan_num", "inter_num", "lan_num", "lan_rtt", "lan_num", "inter_rtt", "inter_num", "lan_num", "inter_num", "lan_rtt", "beg_time");
		String sql = String.format("SELECT %s\nFROM %s\nORDER BY %s DESC", columns, "hostscan", "_id");
		return db.rawQuery(sql, null);
	}

	/**
	 * Sets is_upload to 1 for every row of tableName whose _id lies in the inclusive range idMin
	 * to idMax. The table name and both ids are written straight into the SQL text, so they must
	 * be a real table name and numeric ids. Any ids in the range that were left out of a
	 * getPending batch were already uploaded, because a batch takes the lowest pending ids in
	 * order. Rows inserted later get higher ids and stay pending.
	 */
	public synchronized void markUploaded(String tableName, String idMin, String idMax) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The string "1" is stored as the integer 1 because of the column's INTEGER affinity, so
		// the is_upload = 0 filters still compare numbers.
		cv.put("is_upload", "1");
		db.update(tableName, cv, String.format("_id>=%s AND _id<=%s", idMin, idMax), null);
		db.close();
	}

	/**
	 * Creates both tables on a fresh install. The hostscan layout here must match the one created
	 * by the last onUpgrade case, or new and upgraded installs end up with different schemas.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE hostscan (_id INTEGER PRIMARY KEY," +
									"isp TEXT," +
									"beg_net_type TEXT," +
									"end_net_type TEXT," +
									"beg_time INTEGER," +
									"end_time INTEGER," +
									"lan_ip TEXT," +
									"wan_ip TEXT," +
									"gateway_ip TEXT," +
									"subnet TEXT," +
									"mask INTEGER," +
									"dns1 TEXT," +
									"dns2 TEXT," +
									"lan_num INTEGER," +
									"inter_num INTEGER," +
									"lan_rtt REAL," +
									"inter_rtt REAL," +
									"lan_host TEXT," +
									"inter_host TEXT," +
									"lan_each_rtt TEXT," +
									"inter_each_rtt TEXT," +
									"lan_each_vendor TEXT," +
									"inter_each_vendor TEXT," +
									"lan_each_tcp TEXT," +
									"inter_each_tcp TEXT," +
									"lan_each_udp TEXT," +
									"inter_each_udp TEXT," +
									"is_tcp_allow INTEGER," +
									"is_udp_allow INTEGER," +
									"is_upload INTEGER " +
								")");
		// Each sockinfo row is one socket entry for a package, and is_upload follows the same
		// pending/uploaded rule as in hostscan.
		db.execSQL(
			"CREATE TABLE sockinfo (_id INTEGER PRIMARY KEY," +
									"ip TEXT," +
									"port INTEGER," +
									"pkgname TEXT," +
									"version TEXT," +
									"createtime INTEGER," +
									"type TEXT," +
									"is_upload INTEGER " +
								")");
	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is lower than 18 and passes that stored
	 * version as oldVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1 on, each case falls through to the later ones, so every change made
		// since oldVersion is applied; a rebuilt table loses its old rows.
		switch (oldVersion) {
			// The version 0 path drops only sockinfo, then runs onCreate to create both tables;
			// its break stops it before the later cases.
			case 0:
				db.execSQL("DROP TABLE IF EXISTS sockinfo");
				onCreate(db);
				break;
			case 1:
				// From version 1 hostscan is created; the cases below then rebuild both tables.
				db.execSQL(
					"CREATE TABLE hostscan (_id INTEGER PRIMARY KEY," +
											"isp TEXT," +
											"beg_net_type TEXT," +
											"end_net_type TEXT," +
											"beg_time INTEGER," +
											"end_time INTEGER," +
											"lan_ip TEXT," +
											"wan_ip TEXT," +
											"gateway_ip TEXT," +
											"subnet TEXT," +
											"mask INTEGER," +
											"dns1 TEXT," +
											"dns2 TEXT," +
											"lan_num INTEGER," +
											"inter_num INTEGER," +
											"lan_rtt REAL," +
											"inter_rtt REAL," +
											"lan_host TEXT," +
											"inter_host TEXT," +
											"lan_each_rtt TEXT," +
											"inter_each_rtt TEXT," +
											"lan_each_vendor TEXT," +
											"inter_each_vendor TEXT," +
											"lan_each_tcp TEXT," +
											"inter_each_tcp TEXT," +
											"lan_each_udp TEXT," +
											"inter_each_udp TEXT," +
											"is_tcp_allow INTEGER," +
											"is_udp_allow INTEGER," +
											"is_upload INTEGER " +
										")");
			// Versions 2 through 9, and version 1 falling through, drop hostscan and recreate it,
			// which discards every stored scan.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				db.execSQL("DROP TABLE IF EXISTS hostscan");
				db.execSQL(
					"CREATE TABLE hostscan (_id INTEGER PRIMARY KEY," +
											"isp TEXT," +
											"beg_net_type TEXT," +
											"end_net_type TEXT," +
											"beg_time INTEGER," +
											"end_time INTEGER," +
											"lan_ip TEXT," +
											"wan_ip TEXT," +
											"gateway_ip TEXT," +
											"subnet TEXT," +
											"mask INTEGER," +
											"dns1 TEXT," +
											"dns2 TEXT," +
											"lan_num INTEGER," +
											"inter_num INTEGER," +
											"lan_rtt REAL," +
											"inter_rtt REAL," +
											"lan_host TEXT," +
											"inter_host TEXT," +
											"lan_each_rtt TEXT," +
											"inter_each_rtt TEXT," +
											"lan_each_vendor TEXT," +
											"inter_each_vendor TEXT," +
											"lan_each_tcp TEXT," +
											"inter_each_tcp TEXT," +
											"lan_each_udp TEXT," +
											"inter_each_udp TEXT," +
											"is_tcp_allow INTEGER," +
											"is_udp_allow INTEGER," +
											"is_upload INTEGER " +
										")");
			case 10:
				// From version 10 sockinfo is rebuilt, which discards its rows.
				db.execSQL("DROP TABLE IF EXISTS sockinfo");
				db.execSQL(
					"CREATE TABLE sockinfo (_id INTEGER PRIMARY KEY," +
											"ip TEXT," +
											"port INTEGER," +
											"pkgname TEXT," +
											"version TEXT," +
											"createtime INTEGER," +
											"type TEXT," +
											"is_upload INTEGER " +
										")");
			// For example, with oldVersion 11 execution starts here: hostscan is rebuilt here and
			// again at case 13, and sockinfo keeps its rows.
			case 11:
			case 12:
				db.execSQL("DROP TABLE IF EXISTS hostscan");
				db.execSQL(
					"CREATE TABLE hostscan (_id INTEGER PRIMARY KEY," +
											"isp TEXT," +
											"beg_net_type TEXT," +
											"end_net_type TEXT," +
											"beg_time INTEGER," +
											"end_time INTEGER," +
											"lan_ip TEXT," +
											"wan_ip TEXT," +
											"gateway_ip TEXT," +
											"subnet TEXT," +
											"mask INTEGER," +
											"dns1 TEXT," +
											"dns2 TEXT," +
											"lan_num INTEGER," +
											"inter_num INTEGER," +
											"lan_rtt REAL," +
											"inter_rtt REAL," +
											"lan_host TEXT," +
											"inter_host TEXT," +
											"lan_each_rtt TEXT," +
											"inter_each_rtt TEXT," +
											"lan_each_vendor TEXT," +
											"inter_each_vendor TEXT," +
											"lan_each_tcp TEXT," +
											"inter_each_tcp TEXT," +
											"lan_each_udp TEXT," +
											"inter_each_udp TEXT," +
											"is_tcp_allow INTEGER," +
											"is_udp_allow INTEGER," +
											"is_upload INTEGER " +
										")");
			// Every path that starts at version 1 through 17 ends here, so each leaves hostscan
			// empty in its current layout.
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				db.execSQL("DROP TABLE IF EXISTS hostscan");
				db.execSQL(
					"CREATE TABLE hostscan (_id INTEGER PRIMARY KEY," +
											"isp TEXT," +
											"beg_net_type TEXT," +
											"end_net_type TEXT," +
											"beg_time INTEGER," +
											"end_time INTEGER," +
											"lan_ip TEXT," +
											"wan_ip TEXT," +
											"gateway_ip TEXT," +
											"subnet TEXT," +
											"mask INTEGER," +
											"dns1 TEXT," +
											"dns2 TEXT," +
											"lan_num INTEGER," +
											"inter_num INTEGER," +
											"lan_rtt REAL," +
											"inter_rtt REAL," +
											"lan_host TEXT," +
											"inter_host TEXT," +
											"lan_each_rtt TEXT," +
											"inter_each_rtt TEXT," +
											"lan_each_vendor TEXT," +
											"inter_each_vendor TEXT," +
											"lan_each_tcp TEXT," +
											"inter_each_tcp TEXT," +
											"lan_each_udp TEXT," +
											"inter_each_udp TEXT," +
											"is_tcp_allow INTEGER," +
											"is_udp_allow INTEGER," +
											"is_upload INTEGER " +
										")");
				// Ends the fall-through before default, which would run onCreate again.
				break;
			default:
				onCreate(db);
				break;
		}
	}
}
