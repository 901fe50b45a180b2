package com.brabevik.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import com.brabevik.Await;
import com.brabevik.BrabeVikService;
import com.brabevik.db.MainDbHelper;
import com.brabevik.model.Endpoint;
import com.brabevik.receiver.OnAlarmReceiver;
import com.brabevik.receiver.OnBootReceiver;
import com.brabevik.web.OneTimeUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PortMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    private ShadowAlarmManager.ScheduledAlarm nextAlarmFor(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    // The types of the package's stored sockets on this port
    private String storedTypes(String pkg, int port) {
        StringBuilder types = new StringBuilder();
        Cursor c = new MainDbHelper(app).getSockInfoByPkg(pkg);
        while (c.moveToNext()) {
            if (c.getInt(1) == port) {
                types.append(c.getString(0).charAt(0));
            }
        }
        c.close();
        return types.toString();
    }

    private void runPortIntentService() {
        Intent start = shadowApp.getNextStartedService();
        assertEquals(PortIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PortIntentService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void serviceArmsTheAlarmWhoseRunsStoreListeningSockets() throws Exception {
        Robolectric.buildService(BrabeVikService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarmFor(OnAlarmReceiver.class);

        alarm.operation.send();
        Await.until(() -> shadowApp.peekNextStartedService() != null);
        // the wake lock still covers the service's work
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60 * 1000, nextAlarmFor(OnAlarmReceiver.class).triggerAtTime);

        int uid = (Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, "com.example.listener");
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (ServerSocket tcp = new ServerSocket(0, 1, loopback); DatagramSocket udp = new DatagramSocket(0, loopback)) {
            assertEquals("", storedTypes("com.example.listener", tcp.getLocalPort()));
            runPortIntentService();
            Await.until(() -> storedTypes("com.example.listener", tcp.getLocalPort()).equals("T"));
            // a UDP socket is saved only once seen again after the threshold
            Thread.sleep(200);
            assertEquals("", storedTypes("com.example.listener", udp.getLocalPort()));

            String[] key = {"0100007F", String.format("%04X", udp.getLocalPort()), String.format("%5d", uid)};
            Endpoint endpoint = BrabeVikService.udp4Monitor.find(key[0], key[1], key[2]);
            if (endpoint == null) {
                endpoint = BrabeVikService.udp6Monitor.find(key[0], key[1], key[2]);
            }
            endpoint.setLastSeen(endpoint.getLastSeen() - 5 * 60 * 1000);
            app.startService(new Intent(app, PortIntentService.class));
            runPortIntentService();
            Await.until(() -> storedTypes("com.example.listener", udp.getLocalPort()).equals("U"));
        }
    }

    @Test
    public void bootArmsTheAlarmAndStartsTheUpload() {
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowApp.peekNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SystemClock.elapsedRealtime() + 10 * 1000, nextAlarmFor(OnAlarmReceiver.class).triggerAtTime);
        assertEquals(OneTimeUploadService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
