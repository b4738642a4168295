/*
 * Holds state shared across the app and builds requests to the content server. The constructor
 * stores the analytics objects in statics, opens the database and its favorites store, and reads
 * the version code and app label. initialize then loads purchase values from preferences and finds
 * the country from the SIM, then the network, then the locale. It finishes by requesting the
 * groupings once. getUrlParams and getBaseParams use the country and versionCode set by those two
 * steps, so they depend on that order.
 */
package id;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import general.knowledge.education.quiz.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The app's shared helper: device and purchase state, the query strings sent to the content server, the shared HTTP
 * client, the local database with the saved videos, and event logging.
 */
public class ApiClient {
    /**
     * These statics belong to the process, not to an instance, so every ApiClient construction and
     * initialize call overwrites them for all callers.
     */
    public static boolean isPremium = false;
    public static String countryCode = "";
    public static String simId = "";
    public static String defaultTitle = "";
    public static String lifetimePremiumId = "rstream_premium__iap_ios3";
    public static String premiumPrice = "";
    public static String priceMacro = "";
    public static int versionCode = 0;

    private static Tracker tracker;
    private static FirebaseAnalytics analytics;
    private static AsyncHttpClient httpClient;

    public String appVersion = "";
    public final AppDatabase session;
    public final FavoriteStore store;

    private final Context context;

    public ApiClient(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context.getApplicationContext();
        // A null argument leaves any tracker or analytics object stored by an earlier construction
        // in place, so logEvent keeps working.
        if (tracker != null) {
            ApiClient.tracker = tracker;
        }
        if (analytics != null) {
            ApiClient.analytics = analytics;
        }
        // The favorites store wraps this instance's database, and the two are exposed together as
        // session and store.
        session = new AppDatabase(this.context);
        store = new FavoriteStore(session);
        // If the package lookup fails, appVersion stays "" and versionCode keeps its previous
        // value, which starts at 0.
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            defaultTitle = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the statics from the device and from the preferences MainActivity writes.
     */
    public void initialize() {
        // Reads the preferences file named after the package, the same file whose "groupingDatas"
        // and "languageset" values are used below.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        isPremium = prefs.getBoolean("premiumapp", false);
        premiumPrice = prefs.getString("monthlyPrice", "");
        priceMacro = prefs.getString("price_macro", "");
        lifetimePremiumId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

        String country = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                simId = telephony.getSimOperator() == null ? "" : telephony.getSimOperator();
                country = telephony.getSimCountryIso();
                if (country == null || country.isEmpty()) {
                    country = telephony.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the SIM and network report no country, or the telephony lookup throws, the device
        // locale supplies it. For example, an empty ISO code with the default locale en_US gives
        // "US", which becomes "us".
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        countryCode = country.toLowerCase(Locale.ROOT);

        fetchGroupings(prefs);
    }

    /**
     * Caches the app groupings in "groupingDatas" once, as GroupingFragment does, so that MainActivity's grouping tab
     * (shown only when they are cached) can appear.
     */
    private void fetchGroupings(final SharedPreferences prefs) {
        // Requests only while the cache is empty: once a response body is stored, later calls send
        // no request.
        if (!prefs.getString("groupingDatas", "").equals("")) {
            return;
        }
        String url = context.getString(R.string.server_base_url) + "apps-grouping-console/get-apps-api.php" + getUrlParams(context);
        getHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The cache is checked again when the response arrives, so a value written while
                // the request was in flight is not overwritten. Failures are ignored, so the next
                // initialize call tries again.
                if (responseBody != null && prefs.getString("groupingDatas", "").equals("")) {
                    prefs.edit().putString("groupingDatas", new String(responseBody)).apply();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /** The app's parameters as a query string that starts with '?'. */
    public String getUrlParams(Context ctx) {
        return "?" + params(ctx);
    }

    /** The app's parameters to append to a query string that already has its '?': starts with '&'. */
    public String getBaseParams(Context ctx) {
        return "&" + params(ctx);
    }

    /**
     * For example, package a.b, versionCode 5, language en and country us give
     * "package=a.b&versionCode=5&lang=en&country=us". getUrlParams puts "?" before it and
     * getBaseParams puts "&".
     */
    private String params(Context ctx) {
        String language = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
        return "package=" + encode(ctx.getPackageName())
                + "&versionCode=" + versionCode
                + "&lang=" + encode(language)
                + "&country=" + encode(countryCode);
    }

    /**
     * A null value is encoded as an empty string, so the parameter is still sent with an empty
     * value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * A single client is created lazily and shared by all instances. The lock on the class keeps
     * two threads from each creating one.
     */
    public AsyncHttpClient getHttpClient() {
        synchronized (ApiClient.class) {
            if (httpClient == null) {
                httpClient = new AsyncHttpClient();
            }
            return httpClient;
        }
    }

    /**
     * Logs an event to the Google Analytics tracker and to Firebase Analytics, each when present.
     */
    public static void logEvent(String category, String action, String label, boolean nonInteraction) {
        try {
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setNonInteraction(nonInteraction)
                        .build());
            }
            if (analytics != null) {
                Bundle params = new Bundle();
                params.putString("action", action);
                params.putString("label", label);
                params.putBoolean("non_interaction", nonInteraction);
                // Firebase event names use only letters, digits and underscores. Every other
                // character becomes "_", so "Quiz Start" is logged as "Quiz_Start". A null
                // category becomes "null".
                analytics.logEvent(String.valueOf(category).replaceAll("[^A-Za-z0-9_]", "_"), params);
            }
        } catch (Exception e) {
            Log.d("ApiClient", "event not logged: " + e);
        }
    }
}
