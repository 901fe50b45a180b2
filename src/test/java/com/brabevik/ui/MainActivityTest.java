package com.brabevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.brabevik.Await;
import com.brabevik.BrabeVikService;
import com.brabevik.R;
import com.brabevik.web.OneTimeUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SharedPreferences prefs = app.getSharedPreferences("com.brabevik_preferences", Context.MODE_PRIVATE);

    private static String nextService(ShadowApplication shadowApp) {
        return shadowApp.getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTermsAndAgreeStartsServices() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof TermsDialog && terms.isShowing());
        assertNull(shadowApp.peekNextStartedService());

        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(terms.isShowing());

        terms.findViewById(R.id.term_dialog_agree).performClick();
        assertFalse(terms.isShowing());
        assertTrue(prefs.getBoolean("com.brabevik.is_agree", false));
        assertEquals(OneTimeUploadService.class.getName(), nextService(shadowApp));
        assertEquals(BrabeVikService.class.getName(), nextService(shadowApp));
    }

    @Test
    public void disagreeClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.term_dialog_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("com.brabevik.is_agree", false));
    }

    @Test
    public void laterStartWithConsentShowsNoDialog() {
        prefs.edit().putBoolean("com.brabevik.is_agree", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // no uid stored yet, so the first upload runs again
        assertEquals(OneTimeUploadService.class.getName(), nextService(shadowApp));
        assertEquals(BrabeVikService.class.getName(), nextService(shadowApp));
    }

    @Test
    public void tabsPagerRefreshButtonAndMenu() {
        Await.agreed();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        ViewPager pager = activity.findViewById(R.id.activity_main_pager);
        View refresh = activity.findViewById(R.id.activity_main_refresh_fab);
        assertEquals(View.INVISIBLE, refresh.getVisibility());

        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        pager.setCurrentItem(0);
        assertEquals(0, tabHost.getCurrentTab());
        assertEquals(View.INVISIBLE, refresh.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_trymopeye);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }
}
