/*
 * Shows a bundled HTML page in a WebView. The page URL gets query parameters from ApiClient, the
 * app name passed in the launching intent, and a dark flag when the device is in night mode.
 * onCreate loads preferences and builds an ApiClient, then checkConnectionAndLoad loads the page
 * only when a network is reported and otherwise shows a retry dialog. The dialog rechecks on
 * Retry, showing a fresh copy while still offline, and Cancel finishes the activity. Page handling
 * goes to an OtherAppsWebViewClient built with the activity, preferences and app name.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import general.knowledge.education.quiz.R;

import groupings.OtherAppsWebViewClient;

import id.ApiClient;

public class OtherAppsActivity extends AppCompatActivity {
    WebView webView;
    ApiClient dataManager;

    /**
     * Local asset page; loadHomePage appends parameters to this field itself rather than to a
     * copy.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    SharedPreferences prefs=null;
    /**
     * Non-cancelable, so the user must choose Retry or Cancel; if building fails, null is
     * returned.
     */
    private AlertDialog createRetryDialog(final Context context) {
        AlertDialog alertDialog=null;
        try {
            alertDialog =
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle(getString(R.string.no_connection))
                            .setMessage(getString(R.string.no_internet))
                            .setPositiveButton(getString(R.string.retry),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                if (isNetworkAvailable(context)) {
                                                    loadHomePage();

                                                } else {

                                                    createRetryDialog(context).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            )
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                ((Activity) context).finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            )
                            .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Defaults to true, so a failing connectivity lookup is treated as connected.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return connected;
    }

    public void checkConnectionAndLoad(Context context){

        try {
            if (isNetworkAvailable(context)) {
                loadHomePage();
            } else {
                createRetryDialog(context).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void loadHomePage(){
        try {

            // The name comes from the intent extra appName and is percent-encoded with Uri.encode
            // before joining the query string, so a name like My App becomes My%20App.
            String appName = getIntent().getStringExtra("appName");
            WebViewClient webViewClient = new OtherAppsWebViewClient(this,OtherAppsActivity.this, prefs,appName);

            homeUrl+=dataManager.getUrlParams(this);
            homeUrl+= "&appname=" + Uri.encode(appName);

            // to apply dark mode
            try {
                // Masking uiMode isolates the night bits; only UI_MODE_NIGHT_YES adds the dark
                // flag, while NIGHT_NO and undefined leave the URL unchanged.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        homeUrl += "&dark";
                        break;

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Log.d("fafewa", homeUrl);

            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK uses cached resources whenever present, even expired ones,
            // and goes to the network only for what is missing.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webSettings.setAllowContentAccess(true);


            webView.loadUrl(homeUrl);

            webView.setWebViewClient(webViewClient);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_apps);

        // prefs must be set before checkConnectionAndLoad, since loadHomePage hands it to the
        // WebViewClient.
        prefs=getSharedPreferences(getPackageName(),MODE_PRIVATE);

        try {
            // If construction throws, dataManager stays null; the getUrlParams call in
            // loadHomePage then throws, its catch absorbs it, and no page is loaded.
            dataManager = new ApiClient(this,null,null);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        webView = findViewById(R.id.newHome_webView);

        checkConnectionAndLoad(this);
    }
}
