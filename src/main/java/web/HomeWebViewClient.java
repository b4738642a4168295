package web;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

import general.knowledge.education.quiz.R;

/**
 * WebViewClient of the home page: a link tapped in the page goes to MainActivity's handleDeepLink,
 * which opens the screen the link names. Once the page has loaded it lists the server's home cards.
 */
public class HomeWebViewClient extends WebViewClient {

    Activity activity;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.activity = activity;
    }

    /** Hands the page the homeurl setting, from which it lists the server's home cards. */
    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript("showCards('" + activity.getString(R.string.homeurl) + "')", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            ((MainActivity) activity).handleDeepLink(url, "", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
