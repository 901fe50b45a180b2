/*
 * Robolectric tests of OneTimeUploadService against the HTTPS server. Before each test the server
 * is started, 50 socket rows and 2 host-scan rows are queued, and two packages are installed; each
 * test then runs onHandleIntent directly on the test thread. With consent the service registers
 * for a uid and uploads, and the server logs each accepted upload by uid, which the tests read
 * back. Without consent, or with an unregistered uid, the rows stay in the pending tables.
 */
package com.brabevik.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.brabevik.BrabeVikService;
import com.brabevik.db.MainDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "com.brabevik_preferences" is the file that PreferenceManager.getDefaultSharedPreferences
     * opens for the com.brabevik package.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.brabevik_preferences", Context.MODE_PRIVATE);
    private final MainDbHelper db = new MainDbHelper(app);

    // 50 pending sockinfo rows, 2 pending hostscan rows and two more installed apps
    @Before
    public void pendingRows() throws Exception {
        ServerStandIn.start();
        for (int i = 0; i < 50; i++) {
            // Ports 1000 to 1049 make 50 rows, more than one batch of 45.
            db.insertSockInfo("0.0.0.0", 1000 + i, "com.example.app", "1.0", i, "T4");
        }
        for (int i = 0; i < 2; i++) {
            db.insertHostScan("Home", "WIFI", "WIFI", i, i, "192.168.1.2", "203.0.113.9", "192.168.1.1", "192.168.1.0",
                    "24", "", "", 1, 0, 1.5, 0, "7", "", "1.5", "", "", "", "0", "", "0", "", 0, 0);
        }
        for (String pkg : new String[]{"com.example.app", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Installing the packages gives the installed-app upload two entries to send.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void runUpload() {
        // Calling onHandleIntent directly runs the whole upload synchronously, with no worker
        // thread to wait for.
        Robolectric.buildService(OneTimeUploadService.class).create().get().onHandleIntent(new Intent());
    }

    private List<String> uploadsOf(String uid) throws Exception {
        // The log is appended to across tests, and each registration gets a fresh random uid, so
        // filtering on the uid keeps only this test's uploads.
        return Files.readAllLines(Paths.get(ServerStandIn.UPLOAD_LOG)).stream()
                .filter(line -> line.contains(" uid=" + uid + " ")).collect(Collectors.toList());
    }

    @Test
    public void registersThenSendsAppsAndRowsInBatches() throws Exception {
        prefs.edit().putBoolean("com.brabevik.is_agree", true).commit();
        runUpload();
        // A uid is stored only after /register has answered.
        String uid = prefs.getString("uid", null);
        assertNotNull(uid);
        assertTrue(prefs.getBoolean("com.brabevik.is_upload_app", false));
        assertTrue(prefs.getLong("last_upload_timestamp", -1) > 0);
        assertTrue(db.getPendingSockInfo(45).isEmpty());
        assertTrue(db.getPendingHostScans(45).isEmpty());
        // appPortRecordCount is expected to be 0 once all socket rows have been sent.
        assertEquals(0, BrabeVikService.appPortRecordCount);

        List<String> uploads = uploadsOf(uid);
        assertEquals(1, uploads.stream().filter(l -> l.startsWith("/upload_host_scan_log ") && l.contains(" records=2 ")).count());
        // The 50 socket rows go out as one batch of 45 and one of 5.
        assertEquals(1, uploads.stream().filter(l -> l.startsWith("/upload_app_port_info ") && l.contains(" records=45 ")).count());
        assertEquals(1, uploads.stream().filter(l -> l.startsWith("/upload_app_port_info ") && l.contains(" records=5 ")).count());
        assertTrue(uploads.stream().anyMatch(l -> l.startsWith("/upload_installed_app_list ") && l.contains("com.example.game")));
    }

    @Test
    public void nothingIsSentWithoutConsent() {
        runUpload();
        assertNull(prefs.getString("uid", null));
        // 45 is the cap of the query, so this shows that at least 45 of the 50 rows are still
        // pending.
        assertEquals(45, db.getPendingSockInfo(45).size());
    }

    @Test
    public void anUnknownUidIsRefusedAndRowsStayPending() {
        // "stranger" was never handed out by /register, so the server answers "unknown uid" to
        // each upload.
        prefs.edit().putBoolean("com.brabevik.is_agree", true).putString("uid", "stranger").commit();
        runUpload();
        assertFalse(prefs.getBoolean("com.brabevik.is_upload_app", false));
        assertEquals(2, db.getPendingHostScans(45).size());
        assertEquals(45, db.getPendingSockInfo(45).size());
        // No upload succeeded, so no timestamp is written.
        assertEquals(-1, prefs.getLong("last_upload_timestamp", -1));
    }
}
