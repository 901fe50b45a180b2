/*
 * Robolectric tests of SettingsActivity. The helpers build a fresh activity, drive its
 * SettingsFragment through onPreferenceTreeClick and the dialogs this opens, and idle the main
 * looper after each button press. The tests check the last-upload summary, the manual upload
 * prompt, the privacy page, the up button and a rotation.
 */
package com.brabevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.brabevik.R;
import com.brabevik.web.OneTimeUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Each call builds a new activity, so a preference written between calls shows up in the
     * second fragment's summary.
     */
    private SettingsFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.activity_settings_content);
    }

    /**
     * Returns the latest dialog Robolectric recorded, which is an earlier one if the click opened
     * none.
     */
    private AlertDialog click(SettingsFragment settings, String key) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button click posted to the main looper before the caller checks
        // for started services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lastUploadManualUploadPrivacyAndBack() {
        // With no last_upload_timestamp stored, the summary reads "never".
        assertEquals("never", open().findPreference("com_brabevik_lastupload").getSummary());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("last_upload_timestamp", 1700000000000L).commit();
        SettingsFragment settings = open();
        // The stored epoch milliseconds render as a date that ends in month and year.
        assertTrue(settings.findPreference("com_brabevik_lastupload").getSummary().toString().endsWith("Nov 2023"));

        press(click(settings, "com_brabevik_manual_upload"), DialogInterface.BUTTON_NEGATIVE);
        // Cancel starts nothing; OK starts OneTimeUploadService.
        assertNull(shadowApp.peekNextStartedService());
        press(click(settings, "com_brabevik_manual_upload"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(OneTimeUploadService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // The privacy dialog's view is a WebView that loads the privacy text page.
        WebView privacy = (WebView) shadowOf(click(settings, "com_brabevik_privacy")).getView();
        assertEquals("https://privacy.example/privacy.txt", shadowOf(privacy).getLastLoadedUrl());

        settings.activity.findViewById(R.id.activity_settings_home_as_up_view).performClick();
        assertTrue(settings.activity.isFinishing());
    }

    @Test
    public void settingsSurviveARotation() {
        // recreate() tears down and rebuilds the activity as a rotation does, so the fragment is
        // looked up again in the new activity.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.activity_settings_content);
        assertEquals("never", settings.findPreference("com_brabevik_lastupload").getSummary());
    }
}
