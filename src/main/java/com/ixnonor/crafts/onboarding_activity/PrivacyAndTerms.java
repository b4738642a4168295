/*
 * Shows the privacy policy or the terms of use page in a full-screen WebView, chosen by which
 * intent extra is present. The page URL is built from the server base URL, query parameters from
 * ApiClient, and the app title. Before loading, a connectivity check either loads the page or
 * shows a no-connection dialog. That dialog's retry button checks again and then loads or shows a
 * fresh dialog, and its cancel button finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;

public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Staying offline shows a new dialog on each retry. Returns null if building fails. Callers call show() inside a try, so a null result is only
     * logged. The dialog is not cancelable, so the user must pick retry or cancel.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final String currentUrl, final WebView webView) {
        AlertDialog myConnectdialog = null;
        try {
            myConnectdialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(general.knowledge.education.quiz.R.string.no_connection))
                    .setMessage( getString(general.knowledge.education.quiz.R.string.no_internet))
                    .setPositiveButton( getString(general.knowledge.education.quiz.R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry runs the same check as loadUrlWithRetry and reuses the URL
                                // and WebView captured when the dialog was built.
                                if (isNetworkAvailable(context)) {
                                    webView.loadUrl(currentUrl);
                                } else {
                                    createNoConnectionDialog(context, currentUrl, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(general.knowledge.education.quiz.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity)context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myConnectdialog;
    }

    public boolean isNetworkAvailable(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns false when no network is active or when the active one is not connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if querying connectivity throws; the device is then treated as online and
        // the load is attempted anyway.
        return true;
    }

    public void loadUrlWithRetry(WebView webView, String currentUrl, Context context) {
        try {
            // Logs the full URL, including any appended query parameters, under the tag "theur".
            Log.d("theur",currentUrl);
            if (isNetworkAvailable(context)) {
                webView.loadUrl(currentUrl);
            } else {
                // The dialog captures the URL and WebView so its retry button can load them later.
                AlertDialog myDialog = createNoConnectionDialog(context, currentUrl, webView);
                myDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for as long as this activity's window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(general.knowledge.education.quiz.R.layout.activity_privacy_and_terms);

        WebView webView = findViewById(general.knowledge.education.quiz.R.id.privacyandtermsWebview);


        Intent getData  = getIntent();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Starting values only; both are overwritten in the try below or in its catch.
        String terms = getString(general.knowledge.education.quiz.R.string.server_base_url) + "wellness/terms.php";
        String privacy = getString(general.knowledge.education.quiz.R.string.server_base_url) + "wellness/privacy.php";

        try {
            ApiClient mApiClient = new ApiClient(this, null, null);
            // The app title is joined with "&", so it follows whatever getUrlParams returns.
            terms=terms+mApiClient.getUrlParams(this)+"&apptitle="+getResources().getString(general.knowledge.education.quiz.R.string.app_name2);
            privacy=privacy+mApiClient.getUrlParams(this)+"&apptitle="+getResources().getString(general.knowledge.education.quiz.R.string.app_name2);
        }catch (Exception e){
            // Fall back to the bare pages with only the app title
            terms=getString(general.knowledge.education.quiz.R.string.server_base_url) + "wellness/terms.php?apptitle="+getResources().getString(general.knowledge.education.quiz.R.string.app_name2);
            privacy=getString(general.knowledge.education.quiz.R.string.server_base_url) + "wellness/privacy.php?apptitle="+getResources().getString(general.knowledge.education.quiz.R.string.app_name2);
            e.printStackTrace();
        }



        // The two extras are checked independently, and only their presence counts, not their
        // values. With both set, the terms page is requested second and replaces the privacy page.
        // With neither set, the WebView stays empty.
        if(getData.getStringExtra("privacy")!=null)
        {
            loadUrlWithRetry(webView,privacy,this);
        }
        if(getData.getStringExtra("termsofuse")!=null)
        {
            loadUrlWithRetry(webView,terms,this);

        }

    }
}
