/*
 * Uploads locally collected data to a remote server from a background IntentService, but only
 * after the user has agreed. onHandleIntent waits for a network and then runs uploadAllLogs. That
 * method obtains or registers a UID, sends the installed-app list until that upload is flagged
 * done, and then sends host scan rows and app port rows from MainDbHelper in batches of up to 45.
 * Each batch is a form POST of the uid and the serialized records, and only the exact reply
 * "success" counts. Each sent batch is marked through markUploaded before the next batch is
 * fetched.
 */
package com.brabevik.web;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.brabevik.BrabeVikService;
import com.brabevik.db.MainDbHelper;
import com.brabevik.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OneTimeUploadService extends IntentService {

    /**
     * Static, so it is shared by every instance of the service; onHandleIntent sets it before a
     * run and clears it afterwards.
     */
    private static volatile boolean uploading = false;
    /**
     * The service itself serves as the Context for preferences, the database, the package manager
     * and the network checks.
     */
    private Context context = this;

    public OneTimeUploadService() {
        super("OneTimeUploadService");
    }

    private void uploadAllLogs() {

        Log.i("NetEyeTAG", "OneTimeUploadService is now doing.");

        // The consent flag defaults to false, so nothing is registered or sent until that key has
        // been set to true.
        SharedPreferences settings = getSharedPreferences("com.brabevik_preferences", Context.MODE_MULTI_PROCESS);
        Boolean isAgree = settings.getBoolean("com.brabevik.is_agree", false);
        if (!isAgree) {
            return;
        }

        String uid = settings.getString("uid", null);
        if (uid == null) {
            uid = registerUid();
            if (uid == null) {
                //failed to register the uid
                Log.w("NetEyeTAG", "Fail to register the UID.");

                return;
            }
            Log.d("NetEyeTAG", "Succeed to register the UID.");

            // then set the uid in the settings
            SharedPreferences.Editor editSetting = settings.edit();
            editSetting.putString("uid", uid);
            editSetting.commit();
        }

        // Re-reading after the commit sends both the stored UID and the newly registered one
        // through the same null check.
        uid = settings.getString("uid", null);
        if (uid == null) {
            Log.e("NetEyeTAG", "Fail to obtain the UID.");
            return;
        }

        boolean is_upload_app = settings.getBoolean("com.brabevik.is_upload_app", false);
        if (is_upload_app == false) {
            uploadInstalledApps(uid);
        }

        //upload host scan logs
        boolean success = uploadHostScanLogs(uid);
        // Success also covers the case where no rows were pending. A failure leaves the timestamp
        // and the shared counter unchanged, and the app port upload below still runs.
        if (success == true) {
            Long current_timestamp = System.currentTimeMillis();
            SharedPreferences.Editor editSetting = settings.edit();
            editSetting.putLong("last_upload_timestamp", current_timestamp);
            // Commit the edits!
            editSetting.commit();

            //reset the record
            BrabeVikService.hostScanRecordCount = 0;
            Log.d("NetEyeTAG", "Succeed to upload host scan logs.");
        } else {
            Log.w("NetEyeTAG", "Fail to upload host scan logs.");
        }

        //upload app port logs
        success = uploadAppPortLogs(uid);
        if (success == true) {
            Long current_timestamp = System.currentTimeMillis();
            SharedPreferences.Editor editSetting = settings.edit();
            editSetting.putLong("last_upload_timestamp", current_timestamp);
            // Commit the edits!
            editSetting.commit();

            //reset the record
            BrabeVikService.appPortRecordCount = 0;
            Log.d("NetEyeTAG", "Succeed to upload app port logs.");
        } else {
            Log.w("NetEyeTAG", "Fail to upload app port logs.");
        }
    }

    /**
     * Sends device details (encoded ANDROID_ID, model name, Android and kernel versions, SIM and
     * network country) to the register endpoint and extracts a UID from the reply, or returns
     * null.
     */
    private String registerUid() {

        String android_version = Build.VERSION.RELEASE;
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = NetworkUtils.encodeDeviceId(deviceId);

        //Get the kernel version
        String kernel_version = System.getProperty("os.version");

        //Get the device name
        String device_name = NetworkUtils.getDeviceName();

        //country
        String countrySim = NetworkUtils.getSimCountry(context);
        String countryNet = NetworkUtils.getNetworkCountry(context);

        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("device_id", deviceId)
                .add("device_name", device_name)
                .add("android_version", android_version)
                .add("kernel_version", kernel_version)
                .add("country_sim", countrySim)
                .add("country_net", countryNet)
                .build();

        // Here the User-Agent is "16-" followed by the device name; the other requests use "16-"
        // followed by the uid.
        String userAgent = String.format(Locale.ENGLISH, "%d-%s", 16, device_name);
        Request request = new Request.Builder()
                .addHeader("User-Agent", userAgent)
                .url("https://neteye.example/register")
                .post(formBody)
                .build();

        String uid = null;
        try {
            Response response = client.newCall(request).execute();
            String responseStr = response.body().string();
            // The reply must begin with "ukey" and contain another "ukey" at or after index 4,
            // otherwise null is returned.
            if (responseStr.indexOf("ukey") != 0) {
                return uid;
            }

            int from = responseStr.indexOf("ukey", 4);
            if (from == -1) {
                return uid;
            }

            // The UID is the text between the first four and the last four characters, for example
            // "ukeyAB12ukey" gives "AB12".
            uid = responseStr.substring(4, responseStr.length() - 4);

        } catch (IOException e) {
            // A network or read failure leaves uid null, so uploadAllLogs logs the failure and
            // stops.
            e.printStackTrace();
        }

        return uid;
    }

    /**
     * Sends one serialized batch of installed apps. It returns true only when the body is exactly
     * "success", and false on any other reply or on an IOException.
     */
    public boolean uploadAppListBatch(String uid, String app_info_msg) {

        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("data", app_info_msg)
                .build();

        String userAgent = String.format(Locale.ENGLISH, "%d-%s", 16, uid);
        Request request = new Request.Builder()
                .addHeader("User-Agent", userAgent)
                .url("https://neteye.example/upload_installed_app_list")
                .post(formBody)
                .build();

        boolean is_success = false;
        try {
            Response response = client.newCall(request).execute();
            String res = response.body().string();
            if (res.equals("success")) {
                is_success = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return is_success;
    }

    public boolean uploadAppPortLogs(String uid) {

        MainDbHelper db = new MainDbHelper(context);
        int max_count = 45;
        // At most 45 pending rows are fetched per request.
        ArrayList<HashMap<String, String>> list = db.getPendingSockInfo(max_count);

        // An empty table counts as success, so the caller still stores the timestamp and resets
        // the counter.
        if (list.size() == 0) {
            //no pending records
            return true;
        }

        OkHttpClient client = new OkHttpClient();

        while (list.size() > 0) {
            String ports = NetworkUtils.serializeRecords(list);

            FormBody formBody = new FormBody.Builder()
                    .add("uid", uid)
                    .add("data", ports)
                    .build();

            String userAgent = String.format(Locale.ENGLISH, "%d-%s", 16, uid);
            Request request = new Request.Builder()
                    .addHeader("User-Agent", userAgent)
                    .url("https://neteye.example/upload_app_port_info")
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                String res = response.body().string();
                if (res.equals("success")) {
                    // Marks the range from the first to the last _id of the batch as uploaded,
                    // then fetches the next pending batch. The loop ends when a fetch returns
                    // nothing.
                    db.markUploaded("sockinfo", list.get(0).get("_id"), list.get(list.size() - 1).get("_id"));
                    list = db.getPendingSockInfo(max_count);
                } else {
                    // Any reply other than "success" stops the loop; the current batch and later
                    // rows stay unmarked.
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Follows the same batching loop as uploadAppPortLogs, but uses the host scan rows, the
     * "hostscan" table name and the host scan endpoint.
     */
    public boolean uploadHostScanLogs(String uid) {

        MainDbHelper db = new MainDbHelper(context);
        int max_count = 45;
        ArrayList<HashMap<String, String>> list = db.getPendingHostScans(max_count);

        if (list.size() == 0) {
            //no pending records
            return true;
        }

        OkHttpClient client = new OkHttpClient();

        while (list.size() > 0) {
            String hosts = NetworkUtils.serializeRecords(list);

            FormBody formBody = new FormBody.Builder()
                    .add("uid", uid)
                    .add("data", hosts)
                    .build();

            String userAgent = String.format(Locale.ENGLISH, "%d-%s", 16, uid);

            Request request = new Request.Builder()
                    .addHeader("User-Agent", userAgent)
                    .url("https://neteye.example/upload_host_scan_log")
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                String res = response.body().string();
                if (res.equals("success")) {
                    db.markUploaded("hostscan", list.get(0).get("_id"), list.get(list.size() - 1).get("_id"));
                    list = db.getPendingHostScans(max_count);
                } else {
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public void uploadInstalledApps(String uid) {

        // With no installed packages no batch is sent and this stays false, so the done flag is
        // not written.
        Boolean is_complete_success = false;

        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        int size = packages.size();
        int count = 0;
        for (ApplicationInfo packageInfo : packages) {

            String appPackageName = packageInfo.packageName;
            // The app is "S" only when it is a system app that has not been updated.
            String isSystem = (packageInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == ApplicationInfo.FLAG_SYSTEM ? "S" : "N";

            // Java string concatenation turns a null version name into the text "null".
            String version = "" + NetworkUtils.getVersionName(pm, packageInfo.packageName);

            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("n", appPackageName);
            hash.put("t", isSystem);
            hash.put("v", version);
            hash.put("s", "I");
            list.add(hash);
            count++;

            // A batch is sent after the first app, at every multiple of 45 and at the last app.
            // For example, 100 apps give batches of 1, 44, 45 and 10 entries.
            if (count == 1 || count % 45 == 0 || count == size) {
                String result = NetworkUtils.serializeRecords(list);
                is_complete_success = uploadAppListBatch(uid, result);
                if (is_complete_success == false) {
                    Log.w("NetEyeTAG", "Fail to upload a batch of installed apps.");
                    // Stopping here leaves is_complete_success false, so the whole list is sent
                    // again from the start on a later run.
                    break;
                } else {
                    Log.d("NetEyeTAG", "Succeed to upload a batch of installed apps.");
                }
                list.clear();
            }
        }

        if (is_complete_success) {
            // The flag is written to the default preferences, while uploadAllLogs reads it from
            // "com.brabevik_preferences".
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editSetting = settings.edit();
            editSetting.putBoolean("com.brabevik.is_upload_app", true);
            // Commit the edits!
            editSetting.commit();

            Log.d("NetEyeTAG", "Update the PREFERENCE_IS_UPLOAD_APP.");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A second intent that arrives while a run is in progress returns at once.
        if (uploading == false) {
            uploading = true;
        } else {
            return;
        }

        int retry = 0;
        int try_time = 3;

        //check network whether available for several times
        for (retry = 0; retry < try_time; retry++) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                break;
            } else {
                SystemClock.sleep(20 * 1000);
            }
        }

        if ((retry < try_time)) {
            uploadAllLogs();
        }

        // Clearing the flag lets the next intent start a new run.
        uploading = false;
    }
}
