/*
 * Shows every launcher activity on the device in a grid. The grid is filled by a background task
 * that hands over one app at a time, and the adapter refreshes as each one arrives. A tap either
 * launches the chosen app, when the starting intent carries lauch_app set to true, or sends it to
 * EasyTouchService along with the caller's pos extra. Either way the activity then finishes.
 */
package com.selnerio.iapps.assistivetouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selnerio.iapps.assistivetouch.R;
import com.selnerio.iapps.assistivetouch.service.EasyTouchService;

import java.util.ArrayList;

import unnamed.InstalledApp;
import unnamed.AppLauncher;
import unnamed.AppListAdapter;

public class AllAppActivity extends Activity {
    private boolean launchAppMode =false;
    private AppListAdapter appAdapter;
    /**
     * Backs the adapter. It is changed only in updateProgress on the main thread, and grid
     * positions index into it in arrival order.
     */
    private ArrayList<InstalledApp> installedApps=new ArrayList<InstalledApp>();
    private GridView appGridView;

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_app_layout);
        launchAppMode=getIntent().getBooleanExtra("lauch_app",false);
        appGridView=(GridView)findViewById(R.id.app_app_gv_icon);
        appAdapter=new AppListAdapter(AllAppActivity.this,R.layout.custom_action_layout, installedApps);
        appGridView.setAdapter(appAdapter);
        // The adapter is bound to the still-empty list before the task starts, so the grid begins
        // blank and grows.
        new AllAppActivity.LoadInstalledAppsTask().execute();

        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(launchAppMode)
                {
                    AppLauncher appLauncher=new AppLauncher(AllAppActivity.this);
                    appLauncher.launchApp(installedApps.get(position).getPackageName());
                }
                else
                {
                    sendAppToService(installedApps.get(position));
                }
                // Runs in both branches, so every tap closes the picker.
                finish();
            }
        });
    }


    class LoadInstalledAppsTask extends AsyncTask<Void,InstalledApp,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadInstalledApps(params);
        }

        /**
         * Hands each app to the main thread, which appends it to the activity's list (not the
         * local one declared below), so the adapter refreshes as items arrive.
         */
        protected Void loadInstalledApps(Void ... voids)
        {
            PackageManager pm = getApplicationContext().getPackageManager();
            ArrayList<InstalledApp> installedApps = new ArrayList<InstalledApp>();
            // MAIN plus LAUNCHER matches the activities that appear in the home screen's app list.
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            ArrayList<ResolveInfo> apps=(ArrayList<ResolveInfo>) getApplicationContext().getPackageManager().queryIntentActivities(main,0);
            for(ResolveInfo ri:apps)
            {
                InstalledApp app = new InstalledApp();
                app.setName(ri.loadLabel(pm).toString());
                // The label and icon are loaded here on the worker thread, so the main thread only
                // appends finished items.
                app.setIcon(ri.loadIcon(pm));
                app.setPackageName(ri.activityInfo.packageName);
                publishProgress(app);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(InstalledApp... values) {
            updateProgress(values);
        }

        protected void updateProgress(InstalledApp ... apps) {
            super.onProgressUpdate(apps);
            // Each publishProgress call above passes exactly one app, so only index 0 is read.
            installedApps.add(apps[0]);
            appAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishLoading(aVoid);
        }

        protected void finishLoading(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * The app travels as a Parcelable under add_app_key, and pos is copied from this activity's
     * own intent, defaulting to 0. The action string is set on the intent before startService
     * delivers it.
     */
    private void sendAppToService(InstalledApp appEntry)
    {
        Intent service_i = new Intent(AllAppActivity.this, EasyTouchService.class);

        Bundle bundle= new Bundle();
        bundle.putParcelable("add_app_key", appEntry);
        service_i.putExtras(bundle);

        service_i.putExtra("pos",getIntent().getIntExtra("pos",0));
        service_i.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(service_i);
    }
}
