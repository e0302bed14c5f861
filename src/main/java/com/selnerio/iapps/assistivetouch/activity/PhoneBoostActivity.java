/*
 * Scans the running third-party apps in the background, lists how much memory each uses, and on
 * "clean" kills the checked packages and opens the result screen. onCreate either starts a
 * MemoryScanTask or, if a clean ran within the last 30 seconds, skips the scan and forwards to the
 * done screen with "no_boost". The task's background method fills the shared static lists and the
 * running byte total, and publishes each new total to the UI thread. onPostExecute sorts the list
 * and switches the layout to either the list or the "device is good" state. The static fields
 * outlive a single activity instance, so lastBoostTime carries over to the next visit.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AppRecord;
import unnamed.MemoryFormatter;
import unnamed.PreferenceHelper;
import unnamed.ProcessListAdapter;

public class PhoneBoostActivity extends Activity implements View.OnClickListener {
    private ImageView boostIcon;
    TextView loadingText;
    private LinearLayout scanContainer;
    ListView listView;
    private Button cleanButton, stopButton, doneButton;
    private MemoryScanTask scanTask;
    /**
     * Replaced with a new list in every onCreate; the adapter and the scan task both work on that
     * same instance.
     */
    private static ArrayList<AppRecord> processList;
    /**
     * Package names already killed in the current clean pass, so each package is killed at most
     * once per pass.
     */
    private static ArrayList<String> killedProcesses = new ArrayList<String>();
    /**
     * Process names already listed by the service-based scan, so a process that hosts several
     * services appears only once.
     */
    private static ArrayList<String> serviceProcessNames = new ArrayList<String>();
    private ProcessListAdapter listAdapter;
    private TextView totalSizeText, usedRamText, descText, typeText;
    private String className = PhoneBoostActivity.class.getName();
    /**
     * Running sum of the PSS bytes of every listed process; it is shown in the size label and
     * handed to the done screen through that label's text.
     */
    private long totalCleanedBytes = 0;
    private boolean fromFloating;
    private PreferenceHelper prefs;
    /**
     * Raw preference string matched with contains(), so any package whose name appears inside it
     * is treated as whitelisted.
     */
    private String whitelist = "";
    private LinearLayout goodContainer;

    public static Typeface condensedTypeface, mediumTypeface, regularTypeface;
    /**
     * Time of the last clean in milliseconds; 0 means no clean has run in this process.
     */
    public static long lastBoostTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);


        boolean purchased = MainActivity.upgradeFlag;
        condensedTypeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");

        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        // Must run after setContentView and after the three typefaces above are loaded, because it
        // looks up views by id and applies these fields.
        applyTypefaces();

        Intent extras = getIntent();
        // Forwarded unchanged to the done screen when cleaning.
        fromFloating = extras.getBooleanExtra(EasyTouchService.floatingTag, false);

        prefs = PreferenceHelper.getInstance(PhoneBoostActivity.this);
        whitelist = prefs.getString(PreferenceHelper.whitelistItemsKey, "");

        ImageView goodIcon = (ImageView) findViewById(R.id.phone_boost_device_in_good_icon);
        goodIcon.setColorFilter(getResources().getColor(R.color.phoneboost_top_color_blue), PorterDuff.Mode.MULTIPLY);
        goodContainer = (LinearLayout) findViewById(R.id.ll_device_in_good);
        scanContainer = (LinearLayout) findViewById(R.id.ll_device_in_scan);
        totalSizeText = (TextView) findViewById(R.id.phone_boost_total_size);
        usedRamText = (TextView) findViewById(R.id.phone_boost_used_ram);
        typeText = (TextView) findViewById(R.id.phone_boost_type);
        descText = (TextView) findViewById(R.id.phone_boost_des);
        boostIcon = (ImageView) findViewById(R.id.activity_phone_boost_bt_up);
        boostIcon.setOnClickListener(this);
        stopButton = (Button) findViewById(R.id.activity_main_button_stop);
        stopButton.setOnClickListener(this);
        cleanButton = (Button) findViewById(R.id.activity_main_button_clean);
        cleanButton.setOnClickListener(this);
        doneButton = (Button) findViewById(R.id.activity_main_button_done);
        doneButton.setOnClickListener(this);

        processList = new ArrayList<AppRecord>();

        totalSizeText.setText(MemoryFormatter.formatBytesShort(totalCleanedBytes));
        listAdapter = new ProcessListAdapter(PhoneBoostActivity.this, processList);

        // The list was just created empty, so this always shows the scanning panel.
        if (processList.size() < 1) scanContainer.setVisibility(View.VISIBLE);
        else scanContainer.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(R.id.loading_phone_boost);
        usedRamText.setText(MemoryFormatter.getMemoryUsageText(PhoneBoostActivity.this));

        listView = (ListView) findViewById(R.id.phoneboost_listview);

        listView.setAdapter(listAdapter);

        // Within 30 seconds of the last clean, the percent-used state is set up and the done
        // screen opens with "no_boost". scanTask stays null on this path, and finish() ignores the
        // resulting exception when it tries to cancel.
        if (isRecentlyBoosted()) {
            totalSizeText.setText(MemoryFormatter.getMemoryUsagePercent(PhoneBoostActivity.this) + "");
            typeText.setText("%");
            descText.setText(getString(R.string.used));
            scanContainer.setVisibility(View.GONE);
            goodContainer.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            Intent intent = new Intent(PhoneBoostActivity.this, PhoneBoostDoneActivity.class);
            intent.putExtra("no_boost", true);
            startActivity(intent);
            finish();
        } else {
            scanContainer.setVisibility(View.VISIBLE);
            goodContainer.setVisibility(View.GONE);
            scanTask = new MemoryScanTask();
            scanTask.execute();
        }
    }

    /**
     * Runs on the task's background thread. It adds one AppRecord per qualifying process to
     * processList, adds its bytes to totalCleanedBytes, and reports the new total. A cancelled
     * task clears all three shared lists and returns. A NameNotFoundException from getPackageInfo
     * leaves the method and ends the scan, and the entries added so far stay in the list.
     */
    private void collectMemoryUsage(Context context, MemoryScanTask task) throws PackageManager.NameNotFoundException {
        // Up to Lollipop the running processes are scanned, on later versions the running services
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            Map<Integer, String> pidMap = new TreeMap<Integer, String>();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (task.isCancelled()) {
                    processList.clear();
                    killedProcesses.clear();
                    serviceProcessNames.clear();
                    return;
                }
                // The first entry of pkgList is treated as the owning package, so a process
                // without packages cannot be attributed and is skipped.
                if (runningAppProcessInfo.pkgList.length == 0) continue;

                PackageInfo packageInfo = packageManager.getPackageInfo(runningAppProcessInfo.pkgList[0], PackageManager.GET_ACTIVITIES);
                // Excludes this app itself and system apps, so neither can be listed or killed.
                if (packageInfo.packageName.equals(context.getPackageName()) || MemoryFormatter.isSystemApp(packageInfo))
                    continue;
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The pid is stored with its process name so the check below only accepts memory
                // info whose pid maps to this same process.
                pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);

                int pid = runningAppProcessInfo.pid;
                int[] pids = new int[1];
                pids[0] = pid;
                // One pid is requested, so a single MemoryInfo comes back and the inner loop body
                // runs once.
                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
                for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {


                    try {
                        String processName = runningAppProcessInfo.processName;

                        if (processName.equals(pidMap.get(pids[0]))) {
                            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                            Drawable icon = packageManager.getApplicationIcon(packageInfo.packageName);
                            // getTotalPss is in KB, so this is bytes: 2048 KB gives 2,097,152.
                            long memSizeBytes = pidMemoryInfo.getTotalPss() * 1024;
                            AppRecord process = new AppRecord(appName, icon, memSizeBytes, true, packageInfo.packageName);

                            // Whitelisted apps are still listed and counted, but unchecked, so the
                            // clean step skips them.
                            if (whitelist != null && whitelist.contains(packageInfo.packageName))
                                process.setEnabled(false);
                            processList.add(process);
                            totalCleanedBytes += pidMemoryInfo.getTotalPss() * 1024;
                            // Goes through publishProgress, so onProgressUpdate updates the size
                            // label on the UI thread while the scan continues.
                            task.reportProgress(totalCleanedBytes);
                        }

                    } catch (PackageManager.NameNotFoundException e) {

                    }


                }
            }

        } else {

            // Cleared at the start of each service scan so names from an earlier scan do not hide
            // processes now.
            serviceProcessNames.clear();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            Map<Integer, String> pidMap = new TreeMap<Integer, String>();
            // Integer.MAX_VALUE asks for every running service rather than a capped number.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (task.isCancelled()) {
                    processList.clear();
                    killedProcesses.clear();
                    serviceProcessNames.clear();
                    return;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(runningServiceInfo.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo.packageName.equals(context.getPackageName()) || MemoryFormatter.isSystemApp(packageInfo)) {

                    continue;
                }


                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                pidMap.put(runningServiceInfo.pid, runningServiceInfo.process);

                int pid = runningServiceInfo.pid;
                int[] pids = new int[1];
                pids[0] = pid;

                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
                for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {


                    try {

                        // Processes that report zero PSS are left out of the list and the total.
                        if (runningServiceInfo.process.equals(pidMap.get(pids[0])) && pidMemoryInfo.getTotalPss() > 0) {
                            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                            Drawable icon = packageManager.getApplicationIcon(packageInfo.packageName);
                            long memSizeBytes = pidMemoryInfo.getTotalPss() * 1024;
                            AppRecord process = new AppRecord(appName, icon, memSizeBytes, true, packageInfo.packageName);

                            // Any exception here or in the lookups above is swallowed, so that one
                            // service is skipped and the scan goes on.
                            try {
                                if (whitelist != null && whitelist.contains(packageInfo.packageName))
                                    process.setEnabled(false);
                                // several services may share one process; it is listed only once
                                if (!serviceProcessNames.contains(runningServiceInfo.process)) {
                                    serviceProcessNames.add(runningServiceInfo.process);
                                    processList.add(process);
                                    // Two services in one process of 3000 KB PSS: the first adds
                                    // 3,072,000 bytes, and the second finds the name already
                                    // present and adds nothing.
                                    totalCleanedBytes += pidMemoryInfo.getTotalPss() * 1024;
                                    task.reportProgress(totalCleanedBytes);
                                }
                            } catch (Exception ex) {
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The up icon, stop and done buttons all just close; finish() also cancels a scan that is
        // still running.
        switch (v.getId()) {
            case R.id.activity_phone_boost_bt_up:
            case R.id.activity_main_button_stop:
            case R.id.activity_main_button_done:
                finish();
                break;
            case R.id.activity_main_button_clean:
                // Cleared so a new clean pass can kill packages that were killed on an earlier
                // pass.
                killedProcesses.clear();
                // Recording the time makes isRecentlyBoosted true for the next 30 seconds, so
                // reopening skips the scan.
                lastBoostTime = System.currentTimeMillis();
                // Only checked entries are killed; killProcess drops repeats when one package owns
                // several listed processes.
                for (AppRecord process : processList) {
                    if (process.isEnabled())
                        if (process.isEnabled()) killProcess(process.getPackageName());


                }
                Intent intent = new Intent(PhoneBoostActivity.this, PhoneBoostDoneActivity.class);
                // Sends the size text as displayed, for example the last value formatted from
                // totalCleanedBytes, not the raw byte count.
                intent.putExtra("size", totalSizeText.getText());
                intent.putExtra(EasyTouchService.floatingTag, fromFloating);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Touches a view, so it must run on the UI thread; onProgressUpdate and onPostExecute call it
     * there.
     */
    public void setTotalCleanedBytes(long totalCleanedBytes) {
        this.totalCleanedBytes = totalCleanedBytes;

        totalSizeText.setText(MemoryFormatter.formatBytesShort(this.totalCleanedBytes));
    }

    public long getTotalCleanedBytes() {
        return totalCleanedBytes;
    }

    @Override
    public void onBackPressed() {
        // finish() is called first so the scan task is cancelled before the default back handling.
        finish();
        super.onBackPressed();
    }

    /**
     * Keyed by package name: the first call for a package asks ActivityManager to kill its
     * background processes, and later calls in the same pass do nothing. The platform requires the
     * KILL_BACKGROUND_PROCESSES permission for this call.
     */
    public void killProcess(String path) {


        if (!killedProcesses.contains(path)) {
            killedProcesses.add(path);

            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.killBackgroundProcesses(path);
            Log.e("KILL", path);
        }

    }


    // true if the last boost was at most 30 seconds ago
    public static boolean isRecentlyBoosted() {
        // Example: last 100000, now 125000 gives 25000, which is true; now 131000 gives 31000,
        // which is false. A negative difference, when the clock is earlier than the last clean, is
        // also false.
        long curTimeMillis = System.currentTimeMillis();
        Log.d("TEST", "Cur: " + curTimeMillis + " Last: " + lastBoostTime);
        return (lastBoostTime != 0) && ((curTimeMillis - lastBoostTime) <= 30000L) && (curTimeMillis - lastBoostTime) >= 0;

    }

    @Override
    public void finish() {
        // cancel(true) interrupts the background thread and makes isCancelled() true, so the scan
        // loop clears the shared lists and stops. A null task on the already-boosted path throws,
        // and that exception is ignored.
        try {
            this.scanTask.cancel(true);
        } catch (Exception ex) {
        }
        super.finish();
    }


    /**
     * Each id must exist in activity_phone_boost, or the cast call fails on null.
     */
    public void applyTypefaces() {
        ((TextView) findViewById(R.id.activity_phone_boost_tv_title)).setTypeface(mediumTypeface);
        ((TextView) findViewById(R.id.phone_boost_total_size)).setTypeface(condensedTypeface);
        ((TextView) findViewById(R.id.phone_boost_type)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.phone_boost_des)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.phone_boost_device_in_good)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.loading_phone_boost)).setTypeface(regularTypeface);
        ((TextView) findViewById(R.id.phone_boost_used_ram)).setTypeface(regularTypeface);
        ((Button) findViewById(R.id.activity_main_button_clean)).setTypeface(mediumTypeface);
        ((Button) findViewById(R.id.activity_main_button_stop)).setTypeface(mediumTypeface);
        ((Button) findViewById(R.id.activity_main_button_done)).setTypeface(mediumTypeface);

    }

    /**
     * Progress values are the running byte total. When the task is cancelled, onPostExecute is not
     * called, so the layout is not switched.
     */
    class MemoryScanTask extends AsyncTask<Void, Long, Void> {
        private MemoryScanTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The scan shares processList and totalCleanedBytes with the UI thread, which
                // reads them only after the scan has finished, in onPostExecute.
                collectMemoryUsage(PhoneBoostActivity.this, this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Sorts by app label with String.compareTo, which is case-sensitive, so "Zoo" sorts
            // before "alpha".
            Collections.sort(processList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByName((AppRecord) lhs, (AppRecord) rhs);
                }

                public int compareByName(AppRecord lhs, AppRecord rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            scanContainer.setVisibility(View.GONE);
            // With nothing listed, the screen shows memory usage in percent and the "device is
            // good" panel with the done button.
            if (processList.size() < 1) {
                totalSizeText.setText(MemoryFormatter.getMemoryUsagePercent(PhoneBoostActivity.this) + "");
                typeText.setText("%");
                descText.setText(getString(R.string.used));
                scanContainer.setVisibility(View.GONE);
                goodContainer.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);

            } else {

                // Shows the final total once more, in case the last progress update has not
                // reached the label yet.
                setTotalCleanedBytes(totalCleanedBytes);
                listView.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                goodContainer.setVisibility(View.GONE);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Long... result) {
            // result[0] is the total reported by reportProgress, not the size of one app.
            setTotalCleanedBytes(result[0]);
            super.onProgressUpdate(result);
        }

        /**
         * publishProgress is protected in AsyncTask, so the outer activity's scan method calls it
         * through this public wrapper.
         */
        public void reportProgress(long result) {
            publishProgress(result);
        }

    }
}
