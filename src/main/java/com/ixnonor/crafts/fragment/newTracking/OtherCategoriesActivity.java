/*
 * Shows one app's categories and the articles found for its name in a single RecyclerView list
 * driven by a CategoryAdapter. onCreate saves the intent extras to preferences and calls loadData,
 * which starts the network requests. Categories come from a preference cache keyed by package and
 * language when one exists, otherwise from the server, and articles come from a search on the name
 * extra. The two responses may arrive in either order: parseCategories builds the adapter, and
 * parseArticles parks its JSON in pendingArticles until that adapter exists. When there is no
 * connection, or an uncached category download fails, a non-cancelable dialog offers Retry or
 * closes the screen.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.CategoryAdapter;
import id.ApiClient;
import articles.Article;
import categories.CategoryItem;
import general.knowledge.education.quiz.R;

public class OtherCategoriesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Parallel lists read by index: entry k of sectionNames gives a row kind ("topImage",
     * "catName" or "articles") and entry k of sectionPositions gives that row's index within its
     * kind, so both must always grow together.
     */
    ArrayList<String> sectionNames;
    ArrayList<Integer> sectionPositions;
    /**
     * Stays null until parseCategories runs, and parseArticles uses that null to decide whether to
     * park its response.
     */
    CategoryAdapter adapter = null;
    String pendingArticles = null;
    SharedPreferences prefs;
    ApiClient apiHelper;
    /**
     * Read from the R.bool.is_phone resource in onCreate and again on each configuration change,
     * and passed to the adapter; it keeps its true default if the lookup throws.
     */
    boolean isPhone = true;

    /**
     * Returns null if building the dialog throws. name is carried so that Retry can repeat the
     * article search.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final String packageName, final String name) {
        AlertDialog dialog_no_int = null;
        try {

            dialog_no_int = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Retry checks the network again; if the device is still offline it shows
                        // a fresh copy of this dialog, so the user stays here until connected or
                        // taps Cancel.
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (isNetworkAvailable(context)) {

                                    // Cache key is package, language and "_cat"; for package "pkg"
                                    // with no "languageset" stored it is "pkg_en_cat". An empty
                                    // value means nothing is cached.
                                    String videoMap = prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "");

                                    if (videoMap.equals("")) {
                                        fetchCategories(packageName);
                                    }
                                    // Fetched again below, so articles kept from before the retry
                                    // are not shown twice.
                                    pendingArticles = null;
                                    fetchArticles(name);
                                } else {
                                    buildNoConnectionDialog(context, packageName, name).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog_no_int;
    }

    /**
     * Builds one Article per JSON object, then adds one "articles" section at position 0 and hands
     * the list to the adapter. A missing or wrongly typed field falls back to 0 or "" for that
     * field only. An empty array adds no section, and a response that is not a JSON array throws
     * and is swallowed.
     */
    public void parseArticles(String response) {
        try {
            // Categories not parsed yet (empty cache, articles answered first): parseCategories
            // parses these once it has built the adapter.
            if (adapter == null) {
                pendingArticles = response;
                return;
            }
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                ArrayList<Article> articleArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject articleObject = jsonArray.getJSONObject(i);
                    int id = 0;
                    try {
                        if (articleObject.has("id")) {
                            id = articleObject.getInt("id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String title = "";
                    try {
                        if (articleObject.has("title")) {
                            title = articleObject.getString("title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String imageUrl = "";
                    try {
                        if (articleObject.has("image")) {
                            imageUrl = articleObject.getString("image");
                            // The image field may hold a comma-separated list, and only the first
                            // entry is kept; "a.jpg,b.jpg" becomes "a.jpg".
                            if (imageUrl.contains(",")) {
                                String[] tempImgList = imageUrl.split(",");
                                String firstInImgList = tempImgList[0];
                                if (firstInImgList != null) {
                                    imageUrl = firstInImgList;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String descString = "";
                    try {
                        // Only element 0 of the "decsription" array is used; an empty array
                        // throws, which leaves descString as "".
                        if (articleObject.has("decsription")) {
                            JSONArray jsonArrayDesc = articleObject.getJSONArray("decsription");

                            descString = jsonArrayDesc.getString(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Unlocked for premium users, for the first free article clicks,
                    // or within 14 days of an article purchase
                    boolean isUnlocked = prefs.getBoolean("purchased", false)
                            || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)
                            || prefs.getBoolean("ConsumablePremiumFullApp", false);

                    int articleClickNumber = 0;
                    try {
                        articleClickNumber = prefs.getInt("articleClickNumber", 0);
                        // Stored counts 0 and 1 unlock every article; from 2 onward only the other
                        // rules can unlock.
                        if (articleClickNumber < 2) {
                            isUnlocked = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String articlePurchaseDate = prefs.getString("articlePurchaseDate", "");
                        if (!articlePurchaseDate.equals("")) {
                            // The stored date must match this pattern exactly; a string that does
                            // not parse throws, is caught, and leaves isUnlocked unchanged.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date regDate = simpleDateFormat.parse(articlePurchaseDate);
                            long millis = System.currentTimeMillis() - (regDate != null ? regDate.getTime() : 0L);
                            // Whole days by integer division, so 13 days 23 hours gives 13 and
                            // unlocks, while exactly 14 days gives 14 and does not.
                            // isTimeLimitPassed is true while fewer than 14 whole days have
                            // passed.
                            long dys = millis / (1000 * 60 * 60 * 24);
                            long minutes = millis / (1000 * 60);
                            boolean isTimeLimitPassed = dys < 14;
                            if (isTimeLimitPassed) {
                                isUnlocked = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Article article = new Article("", title, id, imageUrl, descString, isUnlocked);
                    // Index i always equals the list's current size here, so this is a plain
                    // append.
                    articleArrayList.add(i, article);

                }
                // Appended after the top image and category rows that parseCategories already
                // added, so articles come last in the list.
                sectionNames.add("articles");
                sectionPositions.add(0);
                adapter.setArticles(articleArrayList, sectionNames, sectionPositions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner, adds a "topImage" row at position 0, then one "catName" row per category
     * carrying its index, and builds the adapter. With two categories the lists become [topImage,
     * catName, catName] and [0, 0, 1]. It is called from onCreate with cached JSON, or from
     * fetchCategories when nothing was cached.
     */
    public void parseCategories(String response) {
        try {
            progressBar.setVisibility(View.GONE);

            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Full screen width in pixels, handed to the adapter.
            final int fullWidth = displayMetrics.widthPixels;

            sectionNames.add("topImage");
            sectionPositions.add(0);
            JSONArray jsonArray = new JSONArray(response);

            ArrayList<CategoryItem> dataArrayList = new ArrayList<CategoryItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A category without "category" or "imgurl" keys gets "" for that value instead of
                // failing the whole parse.
                String category = jsonArray.getJSONObject(i).has("category") ? jsonArray.getJSONObject(i).getString("category") : "";
                String imgUrl = jsonArray.getJSONObject(i).has("imgurl") ? jsonArray.getJSONObject(i).getString("imgurl") : "";

                dataArrayList.add(i, new CategoryItem(category, imgUrl));

                sectionNames.add("catName");
                sectionPositions.add(i);
            }

            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new CategoryAdapter(this, OtherCategoriesActivity.this, dataArrayList, apiHelper, sectionNames, sectionPositions, fullWidth, isPhone);
            recyclerView.setAdapter(adapter);
            // The adapter is non-null by now, so this call parses the parked articles instead of
            // parking them again.
            if (pendingArticles != null) {
                parseArticles(pendingArticles);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_categories);

        // One preferences file, named after the app package, holds the category cache, the
        // language and the purchase and click values read in parseArticles.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);


        apiHelper = new ApiClient(this, null, null);

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.subCatDataListRV);
        progressBar = findViewById(R.id.catProgressBar);

        sectionNames = new ArrayList<>();
        sectionPositions = new ArrayList<>();

        // getStringExtra returns null when an extra is absent, so these values can be null; the
        // try blocks only guard the calls themselves.
        String name = "";
        try {
            name = getIntent().getStringExtra("name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String image = "";
        try {
            image = getIntent().getStringExtra("image");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String desc = "";
        try {
            desc = getIntent().getStringExtra("desc");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String packageName = "";
        try {
            packageName = getIntent().getStringExtra("package_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each apply() queues its own asynchronous write.
        prefs.edit().putString("otherCatTopImage", image).apply();
        prefs.edit().putString("otherCatTopName", name).apply();
        prefs.edit().putString("currentAppName", packageName).apply();
        prefs.edit().putString("otherCatTopDesc", desc).apply();


        // When categories are cached, loadData fetches only articles and the else branch below
        // shows the cache at once. When nothing is cached, loadData has already requested
        // categories and the spinner stays until they arrive.
        loadData(OtherCategoriesActivity.this, packageName, name);
        String videoList = prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "");
        if (videoList.equals("")) {

            progressBar.setVisibility(View.VISIBLE);

        } else {

            parseCategories(videoList);

            if (isNetworkAvailable(OtherCategoriesActivity.this)) {
                // Background refresh: because the cache is not empty, the success handler only
                // overwrites the cache, so a newer list appears the next time this screen opens.
                fetchCategories(packageName);
            }
        }

        String TAG = "safefa";
        Log.d(TAG, "name: " + name);
        Log.d(TAG, "package_name: " + packageName);
    }

    /**
     * The name is URL-encoded as UTF-8, so "Arts & Crafts" becomes "Arts+%26+Crafts". A failed
     * request does nothing, and the list then has no articles section.
     */
    public void fetchArticles(String name) {
        try {
            String query = URLEncoder.encode(name, "UTF-8");

            String url = getString(R.string.server_base_url) + "blog-editing-console/blogs-search-api.php?query=" + query;

            url += apiHelper.getBaseParams(OtherCategoriesActivity.this);

            apiHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        // Decodes the body with the platform default charset.
                        String res = new String(response);

                        parseArticles(res);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads the category JSON for one package and stores it under the same cache key that
     * onCreate and loadData read.
     */
    void fetchCategories(String packageName) {
        try {
            String url = getString(R.string.server_base_url) + "videos_api/cdn/" + packageName;
            url += apiHelper.getUrlParams(this);
            url += "&appname=" + packageName;
            Log.d("premiumidUrl", url);
            apiHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {

                        String res = new String(response);


                        try {
                            String videoMap = prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "");

                            // The cache is checked before it is written. Writing first would make
                            // the check always see data, so the first download would never be
                            // parsed and the spinner would stay.
                            if(videoMap.equals("")) {
                                parseCategories(res);
                            }

                            prefs.edit().putString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", res).apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        // Nothing cached: the spinner of onCreate is still shown, so the user gets
                        // the retry dialog. A failed refresh of a cached list changes nothing.
                        if (prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "").equals("")) {
                            buildNoConnectionDialog(OtherCategoriesActivity.this, packageName, getIntent().getStringExtra("name")).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            Log.d("premiumidUrl", url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isNetworkAvailable(Context context) {
        // Also reports a connection when the lookup itself throws, so callers go on to attempt the
        // request.
        boolean outcome = true; // Assume there is a connection
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                // there is no connection
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outcome;
    }

    /**
     * Needs a connection: it requests categories only when none are cached and always requests
     * articles. Offline, it shows the retry dialog instead.
     */
    public void loadData(Context context, String packageName, String name) {
        try {
            if (isNetworkAvailable(context)) {
                String videoList = prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "");

                if (videoList.equals("")) {
                    fetchCategories(packageName);
                }
                fetchArticles(name);
            } else {
                AlertDialog dialog_no_int = buildNoConnectionDialog(context, packageName, name);
                dialog_no_int.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs instead of a restart only for changes the manifest declares as handled, so fields, the
     * adapter and its data survive, and only the views need rebinding.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            setContentView(R.layout.activity_other_categories);
            // The new layout's views, showing what the old ones showed.
            int progressVisibility = progressBar.getVisibility();
            recyclerView = findViewById(R.id.subCatDataListRV);
            progressBar = findViewById(R.id.catProgressBar);
            progressBar.setVisibility(progressVisibility);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Reattaches the existing adapter with its data; if categories have not been parsed
            // yet this is null, and parseCategories attaches one later.
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
