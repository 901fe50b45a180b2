/*
 * Reads a remote version file in the background and, on the UI thread, offers a Play Store link
 * when the published version number is above 16. doInBackground reads the app version and the
 * port-list version from the first line. When the stored port-list version is missing or older, it
 * also reads the following T and U lines and saves both port strings to the default preferences.
 * onPostExecute receives the version text and ignores null and "0".
 */
package com.brabevik.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.brabevik.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateCheckTask extends AsyncTask<String, String, String> {

    private Activity activity;

    public UpdateCheckTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... url) {

        URL urlBase = null;
        BufferedReader reader = null;
        // This value is returned as "0" on an I/O failure or a version line without ':', and
        // onPostExecute ignores "0".
        String ver = "0";
        try {
            urlBase = new URL("https://updates.example/BrabeVik/master/version.txt");
            reader = new BufferedReader(new InputStreamReader(urlBase.openStream()));

            String strLine = reader.readLine();

            // The first line is expected in a form such as "V:17;5". The app version is the text
            // between the first ':' and the next ';' ("17"), and the port-list version follows the
            // first ';' ("5").
            if (strLine != null && strLine.indexOf("V") == 0) {
                ver = strLine.split(":")[1].split(";")[0];
                String port_ver = strLine.split(";")[1];

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

                //check the port list version
                int local_port_ver = prefs.getInt("com.brabevik.port_version", -1);
                // -1 is the default for a port-list version that has never been stored, so the
                // first check always reads the port lines.
                if (local_port_ver == -1 || local_port_ver < Integer.parseInt(port_ver)) {
                    String tcp_ports = "";
                    String udp_ports = "";
                    strLine = reader.readLine();
                    // port lines must follow each other; any other line ends the list
                    while (strLine != null) {

                        if (strLine.indexOf("T") == 0) {
                            // Drops the letter and one separator character, so "T:80,443" gives
                            // "80,443". A later T or U line replaces an earlier one.
                            tcp_ports = strLine.substring("T".length() + 1, strLine.length());
                        } else if (strLine.indexOf("U") == 0) {
                            udp_ports = strLine.substring("U".length() + 1, strLine.length());
                        } else {
                            break;
                        }

                        strLine = reader.readLine();
                    }

                    // The port-list version is stored only together with both port strings. If
                    // either line is missing, the next check reads the port lines again.
                    if (tcp_ports.equals("") || udp_ports.equals("")) {
                        //invalid port file, just ignore
                    } else {
                        //save the ports
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("com.brabevik.port_version", Integer.parseInt(port_ver));
                        editor.putString("com.brabevik.tcp_ports", tcp_ports);
                        editor.putString("com.brabevik.udp_ports", udp_ports);
                        editor.commit();
                    }
                }
            } else {
                // A missing first line, or one that does not start with "V", gives null, which
                // onPostExecute ignores.
                return null;
            }
        } catch (MalformedURLException e) {
        } catch (IOException | RuntimeException e) {
            // A malformed version line (no ';', or a port version that is not a number) ends the
            // check here, keeping the version read so far.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return ver;
    }

    @Override
    protected void onPostExecute(String result) {

        if (result == null || result.equals("0")) {
            return;
        }

        try {
            // A version text that is not a number throws here and is only printed by the catch
            // below.
            int new_ver = Integer.parseInt(result);
            if (new_ver > 16) {
                new AlertDialog.Builder(activity)
                        .setTitle("App Update")
                        .setMessage("Please go to Play Store to get the latest version.")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> openPlayStore(dialog, which))
                        .setIcon(R.mipmap.ic_launcher)
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void openPlayStore(DialogInterface dialog, int which) {
        // Opens the app's store page through a market: URI in whatever app handles that scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brabevik")));
    }
}
