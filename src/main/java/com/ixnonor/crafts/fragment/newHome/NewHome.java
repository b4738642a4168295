/*
 * Shows the app's home screen as a WebView of a bundled HTML page, with a floating search button
 * and an assistant image laid over it. onViewCreated opens the shared preferences, picks the
 * assistant view by package name and wires the click handlers. It then calls loadHomeContent,
 * which runs setupWebView when online and otherwise shows a retry dialog. setupWebView builds the
 * page URL from ApiClient parameters, night mode and preference flags, chooses a cache mode, loads
 * the page, and fetches home cards so one random category is stored in the preferences. Scrolling
 * the WebView down hides the button and assistant, and scrolling up shows them again.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import general.knowledge.education.quiz.R;

import id.ApiClient;

import java.util.Random;

import org.json.JSONArray;

import web.HomeWebViewClient;

public class NewHome extends Fragment {
    WebView webView;
    ImageView assistantImageView;
    /**
     * Taken from the hosting MainActivity's appManager when that is present, otherwise created in
     * setupWebView; fetchRandomCategory needs it assigned first.
     */
    ApiClient apiClient;
    /**
     * Public and assigned in onViewCreated; the scroll listener checks it for null because the
     * lookup there can fail or not have run yet.
     */
    public FloatingActionButton fab;



    /**
     * setupWebView resets url to this base page on each run before appending parameters, so
     * retries do not pile up query text.
     */
    String url = "file:///android_asset/onboarding/newhome.html";


    /**
     * Null until onViewCreated assigns the private preferences file named after the package.
     */
    SharedPreferences prefs = null;
    HomeWebViewClient webViewClient ;


    /**
     * Builds a non-cancelable offline dialog and returns null if building throws, so a caller's
     * show() would then throw into its own catch. Retry checks the network again. When connected,
     * it opens the onboarding activity with the fromCardView extra. When still offline, it builds
     * and shows a fresh copy of this dialog, so the user can retry any number of times.
     */
    private AlertDialog createNoConnectionDialog(final Context context){
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        if (isNetworkAvailable(context)) {
                            try {
                                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromRemyAssistant");
                                    startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            createNoConnectionDialog(context).show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Builds the same offline dialog, except that Retry reruns setupWebView on the given view
     * instead of opening an activity, and Cancel moves to another screen.
     */
    private AlertDialog createRetryDialog(final Context context, final View view) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        if (isNetworkAvailable(context)) {
                            setupWebView(view);
                        } else {
                            createRetryDialog(context, view).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        dialog.dismiss();
                        // Navigates to the track home destination and also selects the matching
                        // bottom navigation item so the bar highlights the screen shown; if the
                        // host is not MainActivity, the cast throws and the dialog only closes.
                        try{
                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                            ((BottomNavigationView) ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Reads prefs and assistantImageView, so onViewCreated must assign both before loadHomeContent runs.
     */
    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try{
                // The listener compares the new and old vertical offsets, and a larger scrollY
                // counts as scrolling down.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        // on scrolled down
                        if (scrollY > oldScrollY) {
                            try{
                                // hide fab
                                if(fab!=null)
                                    fab.hide();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try{
                                // Hide assistantImageView
                                if(assistantImageView.getVisibility() == View.VISIBLE) {
                                    // push down animation then hide the view

                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImageView.startAnimation(animation);
                                    try {
                                        assistantImageView.setVisibility(View.GONE);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return;
                        }

                        // on scrolled up
                        if (scrollY >= oldScrollY) return;
                        try{
                            // show fab
                            if(fab!=null)
                                fab.show();

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // Shows the assistant again under the same rule onViewCreated uses, either
                        // the showAssistant preference or one of two specific package names;
                        // otherwise it stays hidden after the first downward scroll.
                        try {
                            // show assistantImageView
                                if(prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }


            // Reuse the activity's ApiClient or create a new one
            try {
                // A ClassCastException when the host is not MainActivity, or a null appManager,
                // both lead to a new ApiClient built with null extra arguments.
                apiClient = ((MainActivity) getActivity()).appManager;
                if(apiClient==null){
                    apiClient = new ApiClient(getActivity(), null, null);
                }
            }catch (Exception e){
                apiClient = new ApiClient(getActivity(), null, null);
            }

            // Example: with night mode on, showHomeCardAnimation true and prefsPlan set to p, the
            // URL becomes the base plus getUrlParams output plus &dark&showanimation&prefs=p, in
            // that order.
            url = "file:///android_asset/onboarding/newhome.html";
            url += apiClient.getUrlParams(getActivity());
            try{
                // Masks uiMode down to its night bits so other UI mode flags do not affect the
                // test.
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    url = url + "&dark";
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The client gets the activity in two arguments plus prefs, so prefs must already be
            // set by onViewCreated.
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            // initialize the webview with the url
            WebSettings webSettings = webView.getSettings();

            try {

                // DOM storage and JavaScript are enabled so the bundled page's scripts can run;
                // the cache mode set here is replaced by the splash check below.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // splashEnabled is a one-shot flag on MainActivity. The first load after it is set
                // uses LOAD_DEFAULT, and clearing it makes later loads here read the cache before
                // the network. Any failure, such as a different host activity, also picks cache
                // first.
                if (((MainActivity)getActivity()).splashEnabled){
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)getActivity()).splashEnabled = false;
                }else{
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }catch (Exception e){
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            if(prefs.getBoolean("showHomeCardAnimation", false)){
                url = url + "&showanimation";
            }
            Log.d("newhomeopens", "url: " + url);
            // Appended only when the stored plan is non-blank after trimming, but the raw
            // untrimmed value is what goes into the URL.
            if(!prefs.getString("prefsPlan", "").trim().equals("")){
                url = url + "&prefs=" + prefs.getString("prefsPlan", "");
            }
            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan",""));

            Log.d("newhomeopens", "url: " + url);
            webSettings.setAllowContentAccess(true);



            webView.loadUrl(url);

            webView.setWebViewClient(webViewClient);

            try{
                // The home card endpoint is the homeurl string resource plus the static version
                // code and base parameters, fetched on every setupWebView call including retries.
                fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + apiClient.getBaseParams(getActivity()));
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sits outside the main try, so the open event is logged even when setup above failed;
            // the language defaults to en.
            Bundle bundle = new Bundle();
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Set status bar color to blue



        Window window = getActivity().getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        // Must be assigned before loadHomeContent, because setupWebView and the scroll listener
        // read prefs.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // Picks one of four assistant image ids by package name, and any other package gets the
        // default assistantImageView id.
        assistantImageView = view.findViewById(getActivity().getPackageName().equals("com.ixnonor.hairstyles")? R.id.assistantImageViewHair : getActivity().getPackageName().equals("beauty.skin.care.app") ? R.id.assistantImageViewBeauty : getActivity().getPackageName().equals("learn.all.anime.drawing") ? R.id.assistantImageViewAnime : R.id.assistantImageView);
        // Show assistantImageView only where the assistant is enabled
        try{
            // Two package names show the assistant whatever the showAssistant preference says; for
            // the rest, the preference defaults to false and hides it.
            if(prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                assistantImageView.setVisibility(View.VISIBLE);
            }else{
                assistantImageView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // open assistant activity
                if(getActivity().getPackageName().equals("learn.all.anime.drawing")){

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("AnimeGeneratorAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{
                        Intent intent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if(getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")){
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("SparkleAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent i = new Intent(requireActivity(), NewAIActivity.class);
                        i.putExtra("openAIPage", true);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        openAssistant(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



        try{
            // set fab voice visibility based on package name
            fab = view.findViewById(R.id.main_fab_voice);
            // Any package name containing kids hides the search button, though the scroll listener
            // only checks fab for null and shows it on an upward scroll.
            if (getActivity().getPackageName().contains("kids")) {
                fab.hide();
            }else{
                fab.show();
            }


            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    try {
                        Bundle bundle = new Bundle();
                        // Opens a local preferences handle on the same package-named file rather
                        // than using the field.
                        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        String languageset = prefs.getString("languageset","en");

                        bundle.putString("language",languageset);
                        bundle.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Go to search fragment
                    try
                    {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }



        // initialize the webView
        loadHomeContent(getContext(), view);

    }


    // fetch the home cards and save a random category to the shared preferences
    void fetchRandomCategory(String categoryEndPoint) {
        try {
            // The response arrives asynchronously, and if the fragment has been detached by then,
            // getActivity() returns null and the outer catch absorbs the failure.
            apiClient.getHttpClient().get(getContext(), categoryEndPoint, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {

                        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String homecardsStr = new String(responseBody);
                        // Expects a top-level JSON array of objects, each carrying a category
                        // string.
                        JSONArray homecards = new JSONArray(homecardsStr);
                        // Get a random index from the homecards array
                        try {
                            // Example: a three-card array yields an index from 0 to 2. On an empty
                            // array nextInt throws, the index-0 fallback throws too, and the outer
                            // catch leaves randomCategory unchanged.
                            int randomIndex = new Random().nextInt(homecards.length());
                            // Get the category from the random index
                            String randomCategory = homecards.getJSONObject(randomIndex).getString("category");
                            // Save the category to the shared preferences
                            preferences.edit().putString("randomCategory", randomCategory).apply();
                        }catch (Exception e){
                            preferences.edit().putString("randomCategory", homecards.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so any previously stored randomCategory stays as it was.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true for a connected active network and false when there is none or it is not
     * connected. It also returns true if the lookup itself throws, so callers then go ahead as if
     * online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Opens onboarding as the assistant when connected, and otherwise shows the no-connection
     * dialog, whose Retry repeats this same check.
     */
    public void openAssistant(Context context) {
        try{
            if (isNetworkAvailable(context)) {
                try {
                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromRemyAssistant");
                        startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createNoConnectionDialog(context).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from onViewCreated as the first load: the connectivity check decides between
     * setupWebView and the retry dialog, which can later call setupWebView on the same view.
     */
    public void loadHomeContent(Context context, View view) {
        // Initialize the webView
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view); // Initialize the WebView
            } else {
                createRetryDialog(context,view).show();

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
