/*
 * Robolectric tests of the startup version check. Each test writes a version file and points the
 * standin.version property at it so the HTTPS server serves it. It then starts MainActivity and
 * waits on the preferences or on an update dialog. The file's lines are "V:" with the app version
 * and an optional ";" port-list version, then "T:" and "U:" port lists.
 */
package com.brabevik.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brabevik.Await;
import com.brabevik.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateCheckTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    // Starts the app while the stand-in serves this version file
    private MainActivity startWithVersionFile(String content) throws Exception {
        ServerStandIn.start();
        // The temp file is made under target, which must already exist. The server reads the file
        // on each request, so the property only needs to be set before the activity starts.
        File file = File.createTempFile("version", ".txt", new File("target"));
        Files.write(file.toPath(), content.getBytes());
        System.setProperty("standin.version", file.getPath());
        Await.agreed();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void defaultVersionFile() {
        // Clearing the property after each test sends later runs back to the default version file.
        System.clearProperty("standin.version");
    }

    @Test
    public void aNewerPortListIsStored() throws Exception {
        // A stored port version of 4 is older than the file's 5, so the port lists are replaced.
        prefs.edit().putInt("com.brabevik.port_version", 4).commit();
        startWithVersionFile("V:16;5\nT:22,80\nU:53,123\n");
        Await.until(() -> prefs.getInt("com.brabevik.port_version", -1) == 5);
        assertEquals("22,80", prefs.getString("com.brabevik.tcp_ports", null));
        assertEquals("53,123", prefs.getString("com.brabevik.udp_ports", null));
    }

    @Test
    public void anEmptyPortLineChangesNothingAndANewerAppOffersTheStore() throws Exception {
        MainActivity activity = startWithVersionFile("V:17;5\nT:22,80\nU:\n");
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // An empty "U:" line stops the update: port_version stays unset and reads the -1 default.
        assertEquals(-1, prefs.getInt("com.brabevik.port_version", -1));

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Update", shadowOf(update).getTitle().toString());
        // Accepting the dialog opens the store page for the app's package.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.brabevik", store.getDataString());
    }

    @Test
    public void aVersionLineWithoutPortVersionStillOffersTheStore() throws Exception {
        startWithVersionFile("V:17\n");
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Without ";5" no port version is stored, yet app version 17 still brings up the dialog.
        assertEquals(-1, prefs.getInt("com.brabevik.port_version", -1));
    }
}
