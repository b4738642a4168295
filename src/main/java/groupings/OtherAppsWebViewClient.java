/*
 * Decides which links the other-apps WebView handles itself. A URL containing the othercategories
 * marker is not loaded. Instead, the cached "groupingDatas" JSON is scanned for the app whose
 * packageName equals this page's appName, and OtherCategoriesActivity is started with that app's
 * name and image and its group's description. Both overloads of shouldOverrideUrlLoading lead to
 * the String form.
 */
package groupings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Links of the other-apps page. The page's link to the app's categories, linksapp://app/othercategories?name=<package>,
 * opens OtherCategoriesActivity for the app this page shows, with its name, image and description (its group's) from
 * the cached groupingDatas; every other link loads in the page.
 */
public class OtherAppsWebViewClient extends WebViewClient {
    final Activity activity;
    final SharedPreferences prefs;
    final String appName;

    public OtherAppsWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        this.activity = activity;
        this.prefs = prefs;
        this.appName = appName;
    }

    /**
     * The request-based callback reduces the request to its URL string, so both callbacks share
     * one rule.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The marker may appear anywhere in the URL. Returning false lets the WebView load the
        // link itself.
        if (!url.contains("linksapp://app/othercategories")) {
            return false;
        }
        // The query's name is kept only if the scan below finds no match. image and desc stay null
        // in that case.
        String name = Uri.parse(url).getQueryParameter("name"), image = null, desc = null;
        try {
            // An empty or unparsable cache, a missing key, or a group without "apps" throws and
            // ends the scan. Values found before the throw are kept, and the activity still
            // starts.
            JSONArray groups = new JSONObject(prefs.getString("groupingDatas", "")).getJSONObject("home").getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                for (int j = 0; j < groups.getJSONObject(i).getJSONArray("apps").length(); j++) {
                    JSONObject app = groups.getJSONObject(i).getJSONArray("apps").getJSONObject(j);
                    // The match uses the appName field, not the link's name parameter. If several
                    // groups hold the package, the last one scanned supplies the values.
                    if (app.getString("packageName").equals(appName)) {
                        name = app.getString("name");
                        image = app.getString("frontImageUrl");
                        desc = groups.getJSONObject(i).getString("shortDescription");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, OtherCategoriesActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        intent.putExtra("desc", desc);
        intent.putExtra("package_name", appName);
        activity.startActivity(intent);
        // Returning true stops the WebView from loading the custom-scheme URL after the activity
        // has been started.
        return true;
    }
}
