/*
 * Serves as the launch screen: it asks for a fixed set of permissions, records in shared
 * preferences whether the privacy policy has been opened, and, when a network is available, runs
 * LoadAdsTask to fetch a list of apps from a remote service. fetchAppList fills appItems on the
 * worker thread, and showAds then binds those entries to a grid on the main thread, where a tap
 * opens the entry's store page. goNext moves on to MainActivity and closes this screen. Back
 * presses show a rating dialog unless MainActivity.upgradeFlag is set; in that case a second press
 * within 2.1 seconds exits.
 */
package com.selnerio.iapps.assistivetouch;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.selnerio.iapps.assistivetouch.activity.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEntry;
import unnamed.AppGridAdapter;
import unnamed.RateDialog;
import unnamed.ToastHelper;

public class StartActivity extends FragmentActivity
{
    private static final String TAG = "StartActivity";
    GridView adGridView;
    Context context;
    ImageView bannerView;
    /**
     * Written by fetchAppList on the background thread and read only after the task finishes, by
     * showAds and the grid's click listener. Entries keep the order of the response's array, so a
     * grid position indexes straight into this list.
     */
    ArrayList<AppEntry> appItems=new ArrayList<AppEntry>();
    CheckBox privacyCheckBox;
    /**
     * Base64 of the MD5 digest of the signing certificate, or an empty string if the lookup fails;
     * set once in onCreate.
     */
    String signatureHash="";
    private DisplayMetrics displayMetrics;
    public int permissionRequestCode=1;
    public String requiredPermissions[]=new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.KILL_BACKGROUND_PROCESSES, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.EXPAND_STATUS_BAR"};
    boolean pendingFlag=false;
    // Clears pendingFlag when run
    private final Runnable clearPendingFlag = new Runnable() {
        @Override
        public void run() {
            pendingFlag=false;
        }
    };

    /**
     * Returns false as soon as one permission is not granted. It returns true for a null context,
     * a null array or an empty array, since the loop never runs. For example, with five of six
     * granted it returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        if (!hasPermissions(this, requiredPermissions)) {
            // The whole array is requested, including permissions that are already granted.
            requestPermissions(requiredPermissions, permissionRequestCode);
        }

        privacyCheckBox=(CheckBox)findViewById(R.id.chp);
        // The key CheckboxData is set to true by the click listener below, so on later launches
        // the box starts checked and disabled.
        SharedPreferences getPrefs=getSharedPreferences("private preference",Context.MODE_PRIVATE);
        Boolean isChecked=getPrefs.getBoolean("CheckboxData", false);
        // Lock the checkbox once the policy has been viewed
        if (isChecked)
        {
            privacyCheckBox.setChecked(true);
            privacyCheckBox.setEnabled(false);
        }
        privacyCheckBox.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        // Opens the policy with ACTION_VIEW, then checks the box, stops further clicks and stores
        // the flag. commit() writes synchronously, so the flag is saved before the handler
        // returns.
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://policy.example/privacy-policy.html"));
                startActivity(intent);
                privacyCheckBox.setChecked(true);
                privacyCheckBox.setClickable(false);
                getSharedPreferences("private preference",MODE_PRIVATE).edit()
                        .putBoolean("CheckboxData", true).commit();
            }
        });
        bannerView=(ImageView)findViewById(R.id.banner);

        context=this;
        signatureHash=computeSignatureHash();
        setupViews();

        //initialize the displayMetrics
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // If offline, only the nointernet view is shown and the grid never gets an adapter. The
        // task checks the network again before fetching.
        if(isNetworkAvailable())
        {
            new LoadAdsTask().execute(new String[0]);
        }
        else
        {
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }
    }

    private void setupViews()
    {
    }


    public void goNext(View view)
    {
        startActivity(new Intent(this,MainActivity.class));
        // Finishing here drops this screen from the back stack, so backing out of MainActivity
        // does not return to it.
        finish();
    }
    /**
     * Set by the first back press and cleared 2100 ms later by the posted runnable.
     */
    private boolean backPressedOnce=false;
    @Override
    public void onBackPressed()
    {
        // While upgradeFlag is false, every back press shows the dialog and super.onBackPressed is
        // never called here.
        if(!MainActivity.upgradeFlag)
        {
            RateDialog rateDialog=new RateDialog(this,android.R.style.Theme_Holo_Dialog_NoActionBar);
            rateDialog.show();
        }
        else
        {
            if(backPressedOnce)
            {
                super.onBackPressed();
            }
            else
            {
                backPressedOnce=true;
                ToastHelper.showToast(this,"Press back again to exit",Toast.LENGTH_SHORT);
                // Example: a second press 1.5 s after the first sees the flag still true and
                // exits. A press at 2.5 s finds it cleared and shows the toast again.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        backPressedOnce=false;
                    }
                }, 2100);
            }
        }
    }

    /**
     * Hashes each signing certificate in turn. Only the last one's hash is kept, because the
     * variable is overwritten on each pass. Any exception, including one from trim, returns "".
     */
    private String computeSignatureHash()
    {
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            // This local shadows the field of the same name; the caller assigns the returned value
            // to the field.
            String signatureHash=null;
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a newline; trim() below strips it.
                signatureHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            return signatureHash.trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Blocking network call, so it is only run from doInBackground. It posts the package name as
     * form field pid and expects a JSON object whose app_list array holds objects with app_name,
     * package_name and infinity_icon. Each object becomes one AppEntry. Every exception is caught
     * and printed, and entries added before a failure stay in appItems.
     */
    public void fetchAppList()
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost;
        try
        {
            httppost=new HttpPost("http://catalog.example/list.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("pid",getPackageName()));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Execute HTTP Post Request
            HttpResponse response = null;
            try {
                response = httpclient.execute(httppost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reads the whole response body as one string, which is logged and then parsed.
            String fetchAppListResponse = EntityUtils.toString(response.getEntity());
            String s = fetchAppListResponse.toString();
            Log.w("msg", "" + s);

            JSONObject fetchAppListObject=null;
            try {
                fetchAppListObject = new JSONObject(fetchAppListResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing app_list key or a missing field in any element throws JSONException, which
            // ends the loop at that element.
            JSONArray appListArray = fetchAppListObject.getJSONArray("app_list");
            for(int i =0; i <appListArray.length(); i++)
            {
                JSONObject jsonObj = appListArray.getJSONObject(i);
                String appName= jsonObj.getString("app_name");
                String packageName= jsonObj.getString("package_name");
                String iconUrl= jsonObj.getString("infinity_icon");
                AppEntry appEntry=new AppEntry();
                appEntry.setTitle(appName);
                appEntry.setPackageName(packageName);
                appEntry.setIconUrl(iconUrl);
                appItems.add(appEntry);
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for request code 112 are acted on. For those, write-storage access is
        // requested again while it is still denied, so each denial leads to another request with
        // the same code.
        if (requestCode == 112) {
            boolean writeExtPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
            if (!writeExtPermission) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            }
        }
    }

    /**
     * Raw AsyncTask: the fetch runs in doInBackground and fills appItems as a side effect. The
     * result is always null, and onPostExecute shows whatever appItems holds.
     */
    class LoadAdsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast holds because onCreate calls execute with a String[].
            return checkNetworkAndFetch((String[]) params);
        }

        protected String checkNetworkAndFetch(String... params) {
            if (isNetworkAvailable()) {

                fetchAppList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Always null, since checkNetworkAndFetch returns null; showAds does not read it.
            String adData= (String) result;
            showAds(adData);
        }

        protected void showAds(String adData)
        {
            Log.d("adServiceIcon", "adServiceIcon" + appItems.size());
            // With no entries, for example after an offline check or a failed fetch, the grid is
            // left without an adapter.
            if(appItems.size()>0)
            {
                Log.d("adServiceIcon", "adServiceIcon" + appItems.size());
                AppGridAdapter gridAdapter=new AppGridAdapter(StartActivity.this,appItems);
                adGridView=(GridView) findViewById(R.id.adGrid);
                adGridView.setAdapter(gridAdapter);
                adGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Taps open the store page of any listed entry.
                        if(appItems.size()>0)
                        {
                            try {
                                // The market scheme opens the store app. If no activity handles
                                // it, the catch falls back to the store's web page for the same
                                // package.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appItems.get(position).getPackageName().toString())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appItems.get(position).getPackageName().toString())));
                            }
                        }
                    }
                });
            }
        }
    }

    protected boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
