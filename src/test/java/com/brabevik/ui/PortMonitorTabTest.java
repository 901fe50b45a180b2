/*
 * Robolectric test of the port-monitor tab. It seeds socket rows through MainDbHelper and opens
 * the second tab of MainActivity. It checks that rows are grouped per app, that a click opens
 * EachLocalPkgActivity with that app's sockets, and that the refresh button starts
 * PortIntentService.
 */
package com.brabevik.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brabevik.Await;
import com.brabevik.R;
import com.brabevik.db.MainDbHelper;
import com.brabevik.task.PortIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PortMonitorTabTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOneRowPerAppAndOpensItsSockets() throws Exception {
        MainDbHelper db = new MainDbHelper(RuntimeEnvironment.getApplication());
        // The fifth argument orders the list, larger values first. "T" rows fill the TCP column
        // and "U" rows fill the UDP column.
        db.insertSockInfo("0.0.0.0", 80, "com.example.web", "1.0", 1000, "T4");
        db.insertSockInfo("0.0.0.0", 443, "com.example.web", "1.0", 2000, "T6");
        db.insertSockInfo("0.0.0.0", 8080, "com.example.web", "1.0", 3000, "T4");
        db.insertSockInfo("0.0.0.0", 53, "com.example.web", "1.0", 4000, "U4");
        // "RootPkg" with an empty version is listed under the name "Root Process".
        db.insertSockInfo("127.0.0.1", 22, "RootPkg", "", 500, "T4");
        Await.agreed();
        // After setup, tab 1 is selected, which holds the port-monitor list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ListView list = activity.findViewById(R.id.fragment_local_list);
        // The wait covers an adapter that is not set yet and rows that arrive later.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // newest first; three TCP ports collapse to one and "etc"
        View web = list.getAdapter().getView(0, null, list);
        assertEquals("com.example.web", text(web, R.id.list_local_app_name));
        // All four rows of the app are counted, TCP and UDP alike.
        assertEquals("4 records", text(web, R.id.list_local_records));
        assertEquals("etc", text(web, R.id.list_local_tcp_ports).split("\n")[1]);
        assertEquals("53", text(web, R.id.list_local_udp_ports));
        View root = list.getAdapter().getView(1, null, list);
        assertEquals("Root Process", text(root, R.id.list_local_app_name));
        assertEquals("22", text(root, R.id.list_local_tcp_ports));
        // An app with no UDP rows shows "N/A".
        assertEquals("N/A", text(root, R.id.list_local_udp_ports));

        list.performItemClick(web, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        EachLocalPkgActivity pkgActivity = Robolectric.buildActivity(EachLocalPkgActivity.class, open).setup().get();
        ListView sockets = pkgActivity.findViewById(R.id.activity_each_local_pkg_listview);
        // The app's screen lists all four sockets, with the UDP one on 53 first.
        Await.until(() -> sockets.getAdapter().getCount() == 4);
        assertEquals("53", text(sockets.getAdapter().getView(0, null, sockets), R.id.list_each_local_pkg_port));

        // Clearing earlier services leaves the refresh button's start as the next one recorded.
        shadowOf(activity.getApplication()).clearStartedServices();
        activity.findViewById(R.id.activity_main_refresh_fab).performClick();
        assertEquals(PortIntentService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // the list reloads half a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
