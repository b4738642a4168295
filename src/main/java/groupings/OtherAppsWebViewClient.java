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

/**
 * Links of the other-apps page. A link to the app's categories, in the app's link form
 * linksapp://app/othercategories?name=..&image=..&desc=.. (or links.example/othercategories?..),
 * opens OtherCategoriesActivity for the app this page shows; every other link loads in the page.
 */
public class OtherAppsWebViewClient extends WebViewClient {
    final Context context;
    final Activity activity;
    final SharedPreferences prefs;
    final String appName;

    public OtherAppsWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        this.appName = appName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.contains("linksapp://app/othercategories") && !url.contains("links.example/othercategories")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(activity, OtherCategoriesActivity.class);
        intent.putExtra("name", uri.getQueryParameter("name"));
        intent.putExtra("image", uri.getQueryParameter("image"));
        intent.putExtra("desc", uri.getQueryParameter("desc"));
        intent.putExtra("package_name", appName);
        activity.startActivity(intent);
        return true;
    }
}
