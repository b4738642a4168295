/*
 * Displays app groupings from a server JSON feed in a vertical RecyclerView backed by a
 * GroupingAdapter. onViewCreated resolves the ApiClient and preferences and builds the adapter
 * around two shared lists. It then renders any response cached under the groupingDatas preference
 * key before calling fetchGroupings. The network response is parsed at once only when no cache
 * existed; otherwise it just replaces the cache, so freshly fetched data shows on the next view
 * creation. parseGroupings turns the JSON into GroupingInfo objects and pushes them, with the
 * title and index lists, into the adapter.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import general.knowledge.education.quiz.R;

import groupings.AppInfo;
import groupings.GroupingAdapter;
import groupings.GroupingInfo;

import id.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grouping, container, false);

        return rootView;
    }

    /**
     * Parallel lists shared by reference with the adapter. Each parsed group adds the literal
     * title "groupings" and its position, so parsing a 3-group feed into empty lists leaves 3
     * entries in each, with indices 0, 1, 2.
     */
    ArrayList<String> groupTitles;
    ArrayList<Integer> groupIndices;

    /**
     * Expects a document shaped home.groups[].apps[]; an empty string, a missing home key or a
     * missing groups key leaves the adapter untouched. Any exception is swallowed, and because
     * setData runs only after the loop, one malformed group means setData is never called for that
     * response.
     */
    public void parseGroupings(String response) {
        try {
            if (!response.equals("")) {
                JSONObject rootObject = new JSONObject(response);

                if (rootObject.has("home")) {
                    JSONObject homeObject = rootObject.getJSONObject("home");

                    if (homeObject.has("groups")) {
                        JSONArray groupsArray = homeObject.getJSONArray("groups");
                        ArrayList<GroupingInfo> groupingInfoArrayList = new ArrayList<>();

                        for (int i = 0; i < groupsArray.length(); i++) {
                            // A group without an apps key keeps a null app list rather than an
                            // empty one, and GroupingInfo receives it as is.
                            ArrayList<AppInfo> attachedAppsInfoArrayList = null;
                            groupTitles.add("groupings");
                            groupIndices.add(i);

                            // Absent keys fall back to empty strings, so a group object {} still
                            // yields a GroupingInfo with every text field blank.
                            String id = "";
                            String name = "";
                            String shortDescription = "";
                            String imageUrl = "";

                            if (groupsArray.getJSONObject(i).has("id")) {
                                id = groupsArray.getJSONObject(i).getString("id");
                            }
                            if (groupsArray.getJSONObject(i).has("name")) {
                                name = groupsArray.getJSONObject(i).getString("name");
                            }
                            if (groupsArray.getJSONObject(i).has("shortDescription")) {
                                shortDescription = groupsArray.getJSONObject(i).getString("shortDescription");
                            }
                            if (groupsArray.getJSONObject(i).has("imageUrl")) {
                                imageUrl = groupsArray.getJSONObject(i).getString("imageUrl");
                            }

                            if (groupsArray.getJSONObject(i).has("apps")) {
                                attachedAppsInfoArrayList = new ArrayList<>();
                                JSONArray appsArray = groupsArray.getJSONObject(i).getJSONArray("apps");

                                for (int j = 0; j< appsArray.length(); j++){
                                    String appId="";
                                    String appName="";
                                    String appPackageName="";
                                    String appFrontImageUrl="";
                                    String appBackImageUrl="";
                                    String appColor="";

                                    if(appsArray.getJSONObject(j).has("id")){
                                        appId = appsArray.getJSONObject(j).getString("id");
                                    }
                                    if(appsArray.getJSONObject(j).has("name")){
                                        appName = appsArray.getJSONObject(j).getString("name");
                                    }
                                    if(appsArray.getJSONObject(j).has("packageName")){
                                        appPackageName = appsArray.getJSONObject(j).getString("packageName");
                                    }
                                    if(appsArray.getJSONObject(j).has("frontImageUrl")){
                                        appFrontImageUrl= appsArray.getJSONObject(j).getString("frontImageUrl");
                                    }
                                    if(appsArray.getJSONObject(j).has("backImageUrl")){
                                        appBackImageUrl= appsArray.getJSONObject(j).getString("backImageUrl");
                                    }
                                    if(appsArray.getJSONObject(j).has("color")){
                                        appColor= appsArray.getJSONObject(j).getString("color");
                                    }

                                    // The same empty-string defaults apply per app, so an app
                                    // entry lacking color or image URLs is still built and kept.
                                    AppInfo attached = new AppInfo(appId,appName,appPackageName,appFrontImageUrl,appBackImageUrl,appColor);
                                    // Index j equals the current list size at each step, so add(j,
                                    // ...) appends in source order; the same holds for add(i, ...)
                                    // on the group list.
                                    attachedAppsInfoArrayList.add(j,attached);
                                }
                            }

                            GroupingInfo groupingInfo = new GroupingInfo(id,name,shortDescription,imageUrl,attachedAppsInfoArrayList);
                            groupingInfoArrayList.add(i,groupingInfo);
                        }

                        // Hands the finished groups, plus the shared title and index lists, to the
                        // adapter in one call.
                        adapter.setData(groupingInfoArrayList,groupTitles,groupIndices);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the feed URL from the server_base_url string, the fixed path and ApiClient's URL
     * parameters, then requests it with ApiClient's HTTP client. Needs dataManager and prefs
     * already set, which onViewCreated does before calling here.
     */
    public void fetchGroupings(){
        try {
            String groupingsUrl = getString(R.string.server_base_url) + "apps-grouping-console/get-apps-api.php";

            groupingsUrl+=dataManager.getUrlParams(getActivity());

            AsyncHttpClient client = dataManager.getHttpClient();
            client.get(groupingsUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        // Decodes the body with the platform default charset.
                        String response = new String(responseBody);

                        if(prefs.getString("groupingDatas","").equals("")){
                                //in this case, the shared preference has no value, so parse the groupings directly
                                parseGroupings(response);
                        }

                        // Stored on every success, so the next onViewCreated renders this response
                        // from cache even when it was not parsed now.
                        prefs.edit().putString("groupingDatas",response).apply();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Failures are ignored; whatever was shown from the cache stays on screen.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    ApiClient dataManager;
    RecyclerView groupRecyclerView;
    SharedPreferences prefs=null;
    GroupingAdapter adapter;
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        try {
            // Uses the ApiClient from MainActivity when that is the host and its field is set;
            // otherwise a new one is built.
            dataManager = ((MainActivity) getActivity()).appManager;
            if(dataManager==null){
                dataManager=new ApiClient(getActivity(),null,null);
            }
        }catch (Exception e){
            dataManager=new ApiClient(getActivity(),null,null);
        }
        // Preferences file named after the package; OtherAppsActivity opens the same file.
        prefs=getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);

        // Screen size in pixels, passed to the adapter constructor below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowHeightPx = displayMetrics.heightPixels;
        int windowWidthPx = displayMetrics.widthPixels;

        // The lists must exist before the adapter is built, because the adapter is given these
        // same instances and parseGroupings later appends to them.
        groupTitles = new ArrayList<>();
        groupIndices = new ArrayList<>();

        try {
            groupRecyclerView=rootView.findViewById(R.id.groupingRecyclerView);

            groupRecyclerView.setItemViewCacheSize(20);
            groupRecyclerView.setDrawingCacheEnabled(true);
            groupRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            groupRecyclerView.setLayoutManager(linearLayoutManager);

            adapter = new GroupingAdapter(getActivity(),getActivity(),dataManager, groupTitles, groupIndices,windowWidthPx,windowHeightPx);

            groupRecyclerView.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }

        // The adapter must already be set, because parseGroupings calls setData on it; if the
        // setup block above threw, the cached parse fails without output.
        try {
            if (!prefs.getString("groupingDatas", "").equals("")) {
                //if shared preference has a value for the groupings, parse them
                parseGroupings(prefs.getString("groupingDatas", ""));
            }
            fetchGroupings();

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
