/*
 * Shows a scrollable list of plans that are fetched as JSON from the server and cached in
 * SharedPreferences, with a header entry first. onViewCreated resets the shared lists, picks the
 * API client, starts an interstitial ad load and calls checkNetworkAndLoad. That method either
 * renders the cache directly or calls loadDietData, depending on whether the cache is empty and
 * whether courseDataSeed already holds today's formatted day. loadDietData sends the request and
 * renders the cache at once; its response either fills an empty cache and renders it, or only
 * overwrites a filled cache for the next visit. Rendering turns each plan into a DietItem plus
 * matching viewTypes and viewPositions entries, and hands them to a list adapter on phones or to a
 * two-column grid adapter otherwise. The active cache key is dietListJson, or dietListJson_
 * followed by currentCourseId when a course is set.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import general.knowledge.education.quiz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import id.ApiClient;
import diet.DietItem;
import diet.LinearDietAdapter;
import diet.GridDietAdapter;

/**
 * Needs a host activity whose package-named SharedPreferences hold the keys read below. When the
 * host is a MainActivity, it also supplies the API client, the navigation controller and the
 * bottom bar.
 */
public class DietListFragment extends Fragment {

    /**
     * Null until onViewCreated assigns it. The cache, course, seed and courseVisibility lookups
     * all go through it, so none of the loading methods work before that point.
     */
    SharedPreferences prefs;
    /**
     * Supplies the HTTP client and the base query parameters for the list request, and is handed
     * to every adapter that showDietItems builds.
     */
    ApiClient dietApi;
    /**
     * Hidden only after a list has been built, so it stays visible whenever nothing is rendered,
     * for instance after a failed request with an empty cache.
     */
    ProgressBar progressBar;
    RecyclerView dietRecycler;
    /**
     * Keep the last adapter of each kind so that onAdLoaded can hand over an ad that arrives after
     * the list was built. Only one of them is attached to the recycler at a time, but both can be
     * non-null once isPhone has changed between builds.
     */
    LinearDietAdapter linearAdapter;
    GridDietAdapter gridAdapter;
    /**
     * Null until a load succeeds, and null again after a failed load. showDietItems passes the
     * current value, so adapters built before the ad arrives start out with null.
     */
    private InterstitialAd interstitialAd;
    /**
     * viewTypes and viewPositions are parallel lists read by the adapters. Entry 0 is the
     * "coursesSelect" header at position 0, and each plan adds a "newDietData" entry whose
     * position is its index in the plans array. They are made anew with each view, and a course
     * switch in the adapter empties them down to the header before the next rebuild.
     */
    ArrayList<String> viewTypes;
    ArrayList<Integer> viewPositions;
    public boolean adLoaded = false;
    /**
     * Chooses between the single-column list and the two-column grid in showDietItems. It keeps
     * its previous value, true at first, when the is_phone resource cannot be read.
     */
    boolean isPhone = true;

    /**
     * Holds one DietItem per plan and is filled by both the network callback and
     * showCachedDietData. It is made anew with each view, like viewTypes and viewPositions.
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();
    /**
     * Scratch field written by both getCourseNames and getCoursePackageNames. After showDietItems
     * has called them in turn, it holds package names, not titles; the adapters get the two
     * returned lists, not this field.
     */
    ArrayList<String> courseNames = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }
    /**
     * Parses the courseVisibility preference, a JSON array of objects, into their name values in
     * array order. Returns null when the stored string is empty or "[]", and also when parsing
     * fails or any entry lacks name. In that last case the courseNames field may already hold the
     * names read before the failure.
     */
    public ArrayList<String> getCourseNames(){
        try {
            String courseEntityString = prefs.getString("courseVisibility", "");
            if(!courseEntityString.equals("")&&!courseEntityString.equals("[]")){
                JSONArray courseEntityArray = new JSONArray(courseEntityString);
                courseNames = new ArrayList<>();
                for(int courseIt = 0; courseIt < courseEntityArray.length(); courseIt++){
                    // Inserting at courseIt into a list that grows by one per step is the same as
                    // appending, so the order matches the stored array.
                    courseNames.add(courseIt, courseEntityArray.getJSONObject(courseIt).getString("name"));
                }
                return courseNames;
            }
        }catch (Exception ignored){

        }
        return null;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The flag is read from a boolean resource, so it follows whatever resource set the
            // current configuration selects.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // prefs must be set before checkNetworkAndLoad and the course list readers run.
        prefs=getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        try {
            // Logs an open event carrying the stored languageset value (defaulting to en) and the
            // package name. Any failure here is printed and does not stop the rest of the view
            // setup.
            Bundle params = new Bundle();
            params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            params.putString("app_id", getActivity().getPackageName());
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("CourseFragmentOpened", params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Fresh lists for every view mean a recreated view starts from the header entry alone and
        // does not carry over plans appended for an earlier view.
        viewTypes = new ArrayList<>();
        viewPositions = new ArrayList<>();
        dietItems = new ArrayList<>();
        viewTypes.add("coursesSelect");
        viewPositions.add(0);
        progressBar = view.findViewById(R.id.dietListProgress);
        dietRecycler = view.findViewById(R.id.dietListRv);
        try {
            // A host that is not a MainActivity makes the cast throw. The catch then builds a
            // standalone ApiClient, just as the branch for a null appManager does.
            if(((MainActivity)getActivity()).appManager!=null){
                dietApi = ((MainActivity)getActivity()).appManager;
            }
            else {
                dietApi = new ApiClient(getActivity(), null, null);
            }
        }catch (Exception e){
            dietApi = new ApiClient(getActivity(), null, null);
        }
        // The ad load starts before the data load so it can finish while the list is fetched;
        // onAdLoaded forwards the ad to whichever adapter exists by then.
        loadInterstitialAd();

        checkNetworkAndLoad(getActivity());
    }
    /**
     * Does the same parse as getCourseNames but collects each entry's package_name, so index i
     * here belongs to index i of the name list. An entry without package_name makes the whole call
     * return null, and the call overwrites the shared courseNames field.
     */
    public ArrayList<String> getCoursePackageNames(){
        try {
            String courseEntityString = prefs.getString("courseVisibility", "");
            if(!courseEntityString.equals("")&&!courseEntityString.equals("[]")){
                JSONArray courseEntityArray = new JSONArray(courseEntityString);
                courseNames = new ArrayList<>();
                for(int courseIt = 0; courseIt < courseEntityArray.length(); courseIt++){
                    courseNames.add(courseIt, courseEntityArray.getJSONObject(courseIt).getString("package_name"));
                }
                return courseNames;
            }
        }catch (Exception ignored) {

        }
        return null;
    }
    /**
     * Sends one GET request for the home list and then renders whatever is cached for the active
     * key without waiting. The response handler compares the body with that cache. If the cache
     * was empty, it stores the body and renders it. If the cache held other content, it only
     * stores the body, so the new list appears on the next visit. An identical, empty or "[]" body
     * changes nothing.
     */
    public void loadDietData(){
        try {
            // When a course is selected, its id is appended as appname so the request targets that
            // course's list. The rest of the query comes from getBaseParams and is appended
            // unchanged.
            String dietUrl = getString(R.string.server_base_url) + "app-console/get-learn-series-api.php?page=home&type=home"+dietApi.getBaseParams(getActivity());
            if(!prefs.getString("currentCourseId", "").equals("")) {
                dietUrl = dietUrl+"&appname="+prefs.getString("currentCourseId", "");
            }
            Log.d("newbasevalues", "url: "+dietUrl);
            try {
                dietApi.getHttpClient().get(dietUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String courseString = new String(responseBody);
                            // This branch handles the general list, cached under dietListJson. The
                            // else-if further down handles a selected course, cached under
                            // dietListJson_ plus its id.
                            if(prefs.getString("currentCourseId", "").equals("")){
                                if(!courseString.equals("")&&!courseString.equals("[]")) {
                                    if(!courseString.equals(prefs.getString("dietListJson", ""))){
                                        try {
                                            // A non-empty old cache was already rendered by
                                            // showCachedDietData. The new body is therefore only
                                            // saved, and the return skips the rebuild that would
                                            // otherwise append the same plans to the lists a
                                            // second time.
                                            if(!prefs.getString("dietListJson", "").equals("")){
                                                if(!prefs.getString("currentCourseId", "").equals("")){
                                                    prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), courseString).apply();
                                                }
                                                else {
                                                    prefs.edit().putString("dietListJson", courseString).apply();
                                                }
                                                return;
                                            }
                                            else if(!prefs.getString("currentCourseId", "").equals("")&&!prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")){
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), courseString).apply();
                                            }
                                            else {
                                                // With an empty cache, the body becomes the first
                                                // stored copy. It is then parsed back from
                                                // preferences below; apply() updates the in-memory
                                                // preferences at once, so the read sees it.
                                                prefs.edit().putString("dietListJson", courseString).apply();
                                            }
                                            // Plans are read from home.plans of the stored JSON. A
                                            // body without that shape throws JSONException, which
                                            // is caught below: the body stays saved, nothing is
                                            // rendered and the progress bar stays up.
                                            JSONArray plansArray;
                                            if(!prefs.getString("currentCourseId", "").equals("")){
                                                 plansArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                                            }
                                            else {
                                                plansArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                                            }
                                            // Each plan becomes one DietItem plus one newDietData
                                            // entry whose position is the plan's index. In this
                                            // branch, a JSONException in any plan ends the whole
                                            // loop and skips rendering. The course branch below
                                            // catches errors per plan instead.
                                            for(int videoIt = 0; videoIt < plansArray.length(); videoIt++){
                                                ArrayList<String> goals = new ArrayList<>();
                                                // Missing fields default to empty strings. The
                                                // description value feeds both the description
                                                // argument and the author argument, and quote feeds
                                                // the difficulty argument.
                                                String dietTitle = plansArray.getJSONObject(videoIt).has("name")?plansArray.getJSONObject(videoIt).getString("name"):"";
                                                String dietId = plansArray.getJSONObject(videoIt).has("package_name")?plansArray.getJSONObject(videoIt).getString("package_name"):"";
                                                String dietThumbUrl = plansArray.getJSONObject(videoIt).has("coverImage")?plansArray.getJSONObject(videoIt).getString("coverImage"):"";
                                                String dietVideoDescription = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                                                String dietAuthor = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                                                String dietDifficulty = plansArray.getJSONObject(videoIt).has("quote")?plansArray.getJSONObject(videoIt).getString("quote"):"";
                                                if(plansArray.getJSONObject(videoIt).has("goals")){
                                                    JSONArray goalsArray = plansArray.getJSONObject(videoIt).getJSONArray("goals");
                                                    for(int goalsIt = 0; goalsIt < goalsArray.length(); goalsIt++){
                                                        try {
                                                            goals.add(goalsIt, goalsArray.getString(goalsIt));
                                                        }
                                                        catch (JSONException je){
                                                            je.printStackTrace();
                                                        }
                                                    }
                                                }
                                                // The pricing label is drawn at random on every
                                                // build. nextInt(6) yields 0 to 5; cases 1 to 4 each
                                                // pick one label, and both 0 and 5 fall through to
                                                // trending. Trending therefore comes up with a
                                                // chance of 2 in 6 and each other label with 1 in 6,
                                                // and the same plan can show a different label after
                                                // each rebuild.
                                                String dietPricingType = "";
                                                try {
                                                    Random rand = new Random();
                                                    int n = rand.nextInt(6);
                                                    switch (n){
                                                        case 1:
                                                            // If the fragment is detached when the response
                                                            // arrives, getContext() returns null; the catch
                                                            // below then leaves the label as an empty string and
                                                            // the plan is still added.
                                                            dietPricingType = getContext().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            dietPricingType = getContext().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            dietPricingType = getContext().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            dietPricingType = getContext().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            dietPricingType = getContext().getResources().getString(R.string.trending);
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                // The three lists grow in step, so the i-th DietItem
                                                // matches the i-th newDietData entry, which sits one
                                                // slot after the header in viewTypes and
                                                // viewPositions.
                                                viewTypes.add("newDietData");
                                                viewPositions.add(videoIt);
                                                dietItems.add(new DietItem(dietTitle, dietId, dietThumbUrl, dietVideoDescription, dietPricingType, dietAuthor, dietDifficulty, goals, plansArray.getJSONObject(videoIt).toString()));
                                            }
                                            progressBar.setVisibility(View.GONE);
                                            // Every call to showDietItems in this file passes the
                                            // dietItems field, so the adapter sees the same list
                                            // object that was just filled.
                                            showDietItems(dietItems);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            else if(!courseString.equals("")&&!courseString.equals("[]")) {
                                if(!courseString.equals(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), ""))){
                                    try {
                                        Log.d("afawefaw", "before dietListJson top");
                                        Log.d("afawefaw", "before dietListJson id: dietListJson_"+prefs.getString("currentCourseId", ""));
                                        // An empty course cache means nothing was rendered for
                                        // this course yet, so the body is saved and then parsed
                                        // below. The Log lines trace the value before and after
                                        // the write.
                                        if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                                            Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), ""));
                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), courseString).apply();
                                            Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), ""));
                                        }
                                        else {
                                            if(!prefs.getString("currentCourseId", "").equals("")){
                                                prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), courseString).apply();
                                            }
                                            else {
                                                prefs.edit().putString("dietListJson", courseString).apply();
                                            }
                                            return;
                                        }
                                        JSONArray plansArray;
                                        if(!prefs.getString("currentCourseId", "").equals("")){
                                            plansArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                                        }
                                        else {
                                            plansArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                                        }
                                        for(int videoIt = 0; videoIt < plansArray.length(); videoIt++){
                                            // Each plan has its own catch here, so a malformed
                                            // plan is skipped and the loop goes on. A skipped
                                            // plan's index is missing from viewPositions: with
                                            // plans 0 to 2 and plan 1 failing, viewPositions gains
                                            // 0 and 2 while dietItems holds two items at indexes 0
                                            // and 1.
                                            try {
                                                ArrayList<String> goals = new ArrayList<>();
                                                String dietTitle = plansArray.getJSONObject(videoIt).has("name")?plansArray.getJSONObject(videoIt).getString("name"):"";
                                                String dietId = plansArray.getJSONObject(videoIt).has("package_name")?plansArray.getJSONObject(videoIt).getString("package_name"):"";
                                                String dietThumbUrl = plansArray.getJSONObject(videoIt).has("coverImage")?plansArray.getJSONObject(videoIt).getString("coverImage"):"";
                                                String dietVideoDescription = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                                                String dietAuthor = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                                                String dietDifficulty = plansArray.getJSONObject(videoIt).has("quote")?plansArray.getJSONObject(videoIt).getString("quote"):"";
                                                if(plansArray.getJSONObject(videoIt).has("goals")){
                                                    JSONArray goalsArray = plansArray.getJSONObject(videoIt).getJSONArray("goals");
                                                    for(int goalsIt = 0; goalsIt < goalsArray.length(); goalsIt++){
                                                        try {
                                                            goals.add(goalsIt, goalsArray.getString(goalsIt));
                                                        }
                                                        catch (JSONException je){
                                                            je.printStackTrace();
                                                        }
                                                    }
                                                }
                                                String dietPricingType = "";
                                                try {
                                                    Random rand = new Random();
                                                    int n = rand.nextInt(6);
                                                    switch (n){
                                                        case 1:
                                                            // This branch reads resources through getActivity(),
                                                            // which is also null after detach; the Exception
                                                            // catch below covers that case as well.
                                                            dietPricingType = getActivity().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            dietPricingType = getActivity().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            dietPricingType = getActivity().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            dietPricingType = getActivity().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            dietPricingType = getActivity().getResources().getString(R.string.trending);
                                                    }
                                                }catch (Exception e){
                                                    Log.d("grher", "error: "+e.getMessage());
                                                    e.printStackTrace();
                                                }
                                                viewTypes.add("newDietData");
                                                viewPositions.add(videoIt);
                                                dietItems.add(new DietItem(dietTitle, dietId, dietThumbUrl, dietVideoDescription, dietPricingType, dietAuthor, dietDifficulty, goals, plansArray.getJSONObject(videoIt).toString()));
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        progressBar.setVisibility(View.GONE);
                                        showDietItems(dietItems);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                        catch (Exception e){
                            // Anything else thrown in the handler is printed and dropped, so the
                            // screen keeps whatever it showed before.
                            Log.d("artilceitem", "error in async: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored. The screen keeps the cached list if one was rendered,
                    // or the progress bar if none was.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // This runs right after the request is sent, not inside the callback, so a non-empty
            // cache for the active key appears without waiting for the network. With an empty
            // cache it renders nothing, and the response handler fills the screen instead.
            showCachedDietData();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the list from the cached JSON of the active key by appending one item per plan to
     * the shared lists and then calling showDietItems. The course branch and the general branch
     * below run the same per-plan code; only the key they parse differs.
     */
    public void showCachedDietData(){
        // Nothing is shown while the cache of the list in use is empty: "dietListJson" for the
        // general list, or the selected course's own cache.
        if(prefs.getString(prefs.getString("currentCourseId", "").equals("")?"dietListJson":"dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
            Log.d("dietitem", " empty ");
        }
        else {
            try {
                JSONArray plansArray;
                if(!prefs.getString("currentCourseId", "").equals("")){
                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                        return;
                    }
                    // A cache that cannot be parsed, or one without home.plans, throws into the
                    // outer catch, and nothing is shown.
                    plansArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                }
                else {
                    plansArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                }
                if(!prefs.getString("currentCourseId", "").equals("")){
                    for(int videoIt = 0; videoIt < plansArray.length(); videoIt++){
                        ArrayList<String> goals = new ArrayList<>();
                        String dietTitle = plansArray.getJSONObject(videoIt).has("name")?plansArray.getJSONObject(videoIt).getString("name"):"";
                        String dietId = plansArray.getJSONObject(videoIt).has("package_name")?plansArray.getJSONObject(videoIt).getString("package_name"):"";
                        String dietThumbUrl = plansArray.getJSONObject(videoIt).has("coverImage")?plansArray.getJSONObject(videoIt).getString("coverImage"):"";
                        String dietVideoDescription = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                        String dietAuthor = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                        String dietDifficulty = plansArray.getJSONObject(videoIt).has("quote")?plansArray.getJSONObject(videoIt).getString("quote"):"";
                        if(plansArray.getJSONObject(videoIt).has("goals")){
                            JSONArray goalsArray = plansArray.getJSONObject(videoIt).getJSONArray("goals");
                            for(int goalsIt = 0; goalsIt < goalsArray.length(); goalsIt++){
                                try {
                                    goals.add(goalsIt, goalsArray.getString(goalsIt));
                                }
                                catch (JSONException je){
                                    je.printStackTrace();
                                }
                            }
                        }
                        String dietPricingType = "";
                        // Only Resources.NotFoundException is caught here. A null getContext()
                        // after detach raises NullPointerException instead, which reaches the
                        // outer catch and stops the rebuild before showDietItems.
                        try {
                            Random rand = new Random();
                            int n = rand.nextInt(6);
                            switch (n){
                                case 1:
                                    dietPricingType = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    dietPricingType = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    dietPricingType = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    dietPricingType = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    dietPricingType = getContext().getResources().getString(R.string.trending);
                            }
                        }catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                        viewTypes.add("newDietData");
                        viewPositions.add(videoIt);
                        // add(videoIt, ...) inserts at the plan's index, which appends only while
                        // dietItems started empty, as onViewCreated provides. An index past the
                        // current size throws IndexOutOfBoundsException into the outer catch.
                        dietItems.add(videoIt, new DietItem(dietTitle, dietId, dietThumbUrl, dietVideoDescription, dietPricingType, dietAuthor, dietDifficulty, goals, plansArray.getJSONObject(videoIt).toString()));
                    }
                    // The bar is hidden only after every plan has been added, so a failure
                    // part-way through the loop leaves it visible and shows no partial list.
                    progressBar.setVisibility(View.GONE);
                    showDietItems(dietItems);
                }
                else {
                    // The general list is built exactly as in the course branch above, but from
                    // dietListJson.
                    for(int videoIt = 0; videoIt < plansArray.length(); videoIt++){
                        ArrayList<String> goals = new ArrayList<>();
                        String dietTitle = plansArray.getJSONObject(videoIt).has("name")?plansArray.getJSONObject(videoIt).getString("name"):"";
                        String dietId = plansArray.getJSONObject(videoIt).has("package_name")?plansArray.getJSONObject(videoIt).getString("package_name"):"";
                        String dietThumbUrl = plansArray.getJSONObject(videoIt).has("coverImage")?plansArray.getJSONObject(videoIt).getString("coverImage"):"";
                        String dietVideoDescription = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                        String dietAuthor = plansArray.getJSONObject(videoIt).has("description")?plansArray.getJSONObject(videoIt).getString("description"):"";
                        String dietDifficulty = plansArray.getJSONObject(videoIt).has("quote")?plansArray.getJSONObject(videoIt).getString("quote"):"";
                        if(plansArray.getJSONObject(videoIt).has("goals")){
                            JSONArray goalsArray = plansArray.getJSONObject(videoIt).getJSONArray("goals");
                            for(int goalsIt = 0; goalsIt < goalsArray.length(); goalsIt++){
                                try {
                                    goals.add(goalsIt, goalsArray.getString(goalsIt));
                                }
                                catch (JSONException je){
                                    je.printStackTrace();
                                }
                            }
                        }
                        String dietPricingType = "";
                        try {
                            Random rand = new Random();
                            int n = rand.nextInt(6);
                            switch (n){
                                case 1:
                                    dietPricingType = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    dietPricingType = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    dietPricingType = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    dietPricingType = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    dietPricingType = getContext().getResources().getString(R.string.trending);
                            }
                        }catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                        viewTypes.add("newDietData");
                        viewPositions.add(videoIt);
                        dietItems.add(videoIt, new DietItem(dietTitle, dietId, dietThumbUrl, dietVideoDescription, dietPricingType, dietAuthor, dietDifficulty, goals, plansArray.getJSONObject(videoIt).toString()));
                    }
                    progressBar.setVisibility(View.GONE);
                    showDietItems(dietItems);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Installs a fresh layout manager and a fresh adapter on every call. The adapter receives the
     * item list, viewTypes, viewPositions, the fragment itself, the API client, the current ad and
     * both course lists.
     */
    public void showDietItems(ArrayList<DietItem> jsonItems){
        // The RecyclerView keeps up to 20 off-screen item views ready to reattach without
        // rebinding; the two drawing-cache calls ask the views to cache their drawn output at high
        // quality.
        dietRecycler.setItemViewCacheSize(20);
        dietRecycler.setDrawingCacheEnabled(true);
        dietRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.Adapter<?> dietAdapter;
        if(isPhone){
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            dietRecycler.setLayoutManager(llm);
            // getCourseNames runs before getCoursePackageNames and each returns its own list, so
            // the adapter gets titles and package names in matching order. Either one is null when
            // courseVisibility is empty or cannot be read.
            LinearDietAdapter linearDietAdapter =  new LinearDietAdapter(getActivity(), getActivity(), jsonItems, interstitialAd, dietApi, getCourseNames(), getCoursePackageNames(), this, viewTypes, viewPositions);
            dietAdapter = linearDietAdapter;
            linearAdapter = linearDietAdapter;
        }
        else {
            // Two columns. getSpanSize gives position 0, the header, the full width of 2 and every
            // other position a width of 1. With 3 plans, the rows are the header, then plans 1 and
            // 2, then plan 3 alone.
            GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
            llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(position == 0) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
            });
            dietRecycler.setLayoutManager(llm);
            GridDietAdapter gridDietAdapter = new GridDietAdapter(getActivity(), getActivity(), jsonItems, interstitialAd, dietApi, getCourseNames(), getCoursePackageNames(), this, viewTypes, viewPositions);
            dietAdapter = gridDietAdapter;
            gridAdapter = gridDietAdapter;
        }
        dietRecycler.setAdapter(dietAdapter);
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Decides between the cache and a fetch. courseDataSeed holds the formatted day of the last
     * fetch, and it is a single key for the general list and every course, so a fetch for one
     * course on a given day makes every other non-empty cache count as fresh that day. The seed is
     * written before the request starts and a failed request is not retried by this check until
     * the formatted day changes. Offline, the no-connection dialog is shown instead.
     */
    public void checkNetworkAndLoad(Context context){
        try{
            if(isNetworkAvailable(context)){
                // An empty cache for the active key always triggers a fetch, skipping the daily
                // check; that fetch is the day's refresh, so it writes the seed too.
                if(!prefs.getString("currentCourseId", "").equals("")){
                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                        prefs.edit().putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime())).apply();
                        loadDietData();
                        return;
                    }
                    try {
                        // Cached data is refreshed from the server once per day
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);
                        // On the same formatted day the cache is shown without any request. Any
                        // other stored string, including an empty one, counts as a new day; the
                        // pattern uses the default locale's month names, so a locale change does
                        // too.
                        if(prefs.getString("courseDataSeed", "").equals(formattedDate)){
                            showCachedDietData();
                        }
                        else {
                            prefs.edit().putString("courseDataSeed", formattedDate).apply();
                            // loadDietData also renders the current cache before its response
                            // arrives, so a new-day visit still shows the old list at once.
                            loadDietData();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    // Same rules for the general list, with dietListJson as the cache key and the
                    // same shared seed.
                    if(prefs.getString("dietListJson", "").equals("")) {
                        prefs.edit().putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime())).apply();
                        loadDietData();
                        return;
                    }
                    try {
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);
                        if(prefs.getString("courseDataSeed", "").equals(formattedDate)){
                            showCachedDietData();
                        }
                        else {
                            prefs.edit().putString("courseDataSeed", formattedDate).apply();
                            loadDietData();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
            else {
                // buildNoConnectionDialog returns null when building fails. show() then throws
                // NullPointerException into the catch below, and nothing else happens.
                buildNoConnectionDialog(context).show();

            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so the back button and outside taps do not close
     * it and the user must pick Retry or Cancel. Either way the work happens in the click handlers
     * below.
     */
    private AlertDialog buildNoConnectionDialog(Context context){
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Repeats checkNetworkAndLoad's decision inline, with the same keys and
                        // seed rules, so a change to one copy has to be mirrored in the other.
                        // While still offline, a fresh dialog is built and shown, so Retry can be
                        // pressed any number of times.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                            if(isNetworkAvailable(context)){
                                if(!prefs.getString("currentCourseId", "").equals("")){
                                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""), "").equals("")) {
                                        prefs.edit().putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime())).apply();
                                        loadDietData();
                                        return;
                                    }
                                    try {
                                        Date c = Calendar.getInstance().getTime();
                                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                        String formattedDate = df.format(c);
                                        if(prefs.getString("courseDataSeed", "").equals(formattedDate)){
                                            showCachedDietData();
                                        }
                                        else {
                                            prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                            loadDietData();
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    if(prefs.getString("dietListJson", "").equals("")) {
                                        prefs.edit().putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime())).apply();
                                        loadDietData();
                                        return;
                                    }
                                    try {
                                        Date c = Calendar.getInstance().getTime();
                                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                        String formattedDate = df.format(c);
                                        if(prefs.getString("courseDataSeed", "").equals(formattedDate)){
                                            showCachedDietData();
                                        }
                                        else {
                                            prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                            loadDietData();
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else {
                                buildNoConnectionDialog(context).show();
                            }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    ((BottomNavigationView)((MainActivity)getActivity()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null if any builder step threw; otherwise the created but not yet shown dialog.
        return dialog;
    }
    /**
     * Checks the active network's NetworkInfo and returns true only if one exists and reports
     * itself connected. If the lookup throws, for instance with a null context, the method returns
     * true and callers go on as if online.
     */
    public boolean isNetworkAvailable(Context context){
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }
    /**
     * Requests one interstitial ad using the interstitial_ad_id resource. The result arrives
     * through the callback below, not as a return value, and only on success does it reach the
     * field and the adapters.
     */
    public void loadInterstitialAd(){
        try {
            // adLoaded makes this a no-op once an ad has been delivered through onAdLoaded.
            // onAdFailedToLoad resets it, so a later call tries again.
            if(!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                String adID = getResources().getString(R.string.interstitial_ad_id);
                InterstitialAd.load(getActivity(),adID, adRequest,
                        new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Adapters built before this point got a null ad from
                                // showDietItems, so the ad is pushed to both stored adapters.
                                // Adapters built later read the interstitialAd field when they are
                                // created.
                                interstitialAd = ad;
                                if(linearAdapter!=null){
                                    linearAdapter.setInterstitialAd(ad);
                                }
                                if(gridAdapter!=null){
                                    gridAdapter.setInterstitialAd(ad);
                                }
                                adLoaded = true;
                                Log.i("learnads", "onAdLoaded");
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("learnads", loadAdError.toString());
                                // Clearing the field makes later showDietItems calls pass null.
                                // Adapters that already hold an ad are not told of this failure.
                                interstitialAd = null;
                                adLoaded = false;
                            }
                        });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
