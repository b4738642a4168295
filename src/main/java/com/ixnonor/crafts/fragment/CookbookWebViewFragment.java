package com.ixnonor.crafts.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.AppItem;

import java.util.TimeZone;

import general.knowledge.education.quiz.R;

/**
 * SecondMainActivity's web page (nav2 destination webviewSecondMainactivityFragment). Loads the
 * "url" argument; every link the page opens goes to SecondMainActivity's handleDeepLink. A player page
 * (openVideoPlayer's "params" argument) counts the day towards the daily video streak. The player pages save
 * the video they show through the JavaScript interface "app" (saveFavorite).
 */
public class CookbookWebViewFragment extends Fragment {

    WebView webView;
    String title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cookbook_webview, container, false);
        webView = view.findViewById(R.id.cookbookWebView);
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            // The asset pages ask the content server for their lists.
            settings.setAllowUniversalAccessFromFileURLs(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.addJavascriptInterface(this, "app");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    ((SecondMainActivity) getActivity()).handleDeepLink(url, title, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The search page asks the content server, whose address is a setting.
                try {
                    view.evaluateJavascript("serverBaseUrl = '" + getString(R.string.server_base_url) + "';", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The page's speak links need the activity's TextToSpeech.
        try {
            SecondMainActivity activity = (SecondMainActivity) getActivity();
            if (activity.tts == null)
                activity.initTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("title") != null)
                title = args.getString("title");
            String url = args.getString("url");
            if (url != null && !url.isEmpty())
                webView.loadUrl(url);
            if (args.containsKey("params"))
                countVideoDay();
        }
        return view;
    }

    /**
     * The first video of a calendar day continues yesterday's streak or starts a new one at 1, keeps the highest
     * count and sets "streakIncreased" for MainActivity's streak dialog; later videos that day change nothing.
     */
    void countVideoDay() {
        SharedPreferences prefs = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long today = (now + TimeZone.getDefault().getOffset(now)) / DateUtils.DAY_IN_MILLIS;
        long lastDay = prefs.getLong("lastVideoStreakDay", Long.MIN_VALUE);
        if (lastDay == today)
            return;
        int count = lastDay == today - 1 ? prefs.getInt("VideoStreakCount", 0) + 1 : 1;
        prefs.edit().putLong("lastVideoStreakDay", today).putInt("VideoStreakCount", count)
                .putInt("HighestVideoStreakCount", Math.max(count, prefs.getInt("HighestVideoStreakCount", 0)))
                .putBoolean("streakIncreased", true).apply();
    }

    /**
     * The player pages' "Save to favorites": stores the video shown in ApiClient.store (a short under
     * "<code>_shortsVideo_<category>"); saving it again keeps one entry.
     */
    @JavascriptInterface
    public void saveFavorite(String code, String title, String channel, String thumbnail) {
        ((SecondMainActivity) requireActivity()).trackingHelper.store.addFavorite(new AppItem(code, title, channel, thumbnail));
    }

    /**
     * Called when an utterance has finished (it may arrive on the speech engine's thread).
     */
    public void onSpeechDone() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:onSpeechDone()");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the screen into a bitmap, saves it to the gallery and shares it.
     */
    public void shareScreenshot() {
        try {
            View screen = requireActivity().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String path = MediaStore.Images.Media.insertImage(requireContext().getContentResolver(), bitmap, "screenshot", null);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            if (path != null)
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share_with_friends)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the new short link to the page.
     */
    public void onShortLinkCreated(Uri shortLink) {
        try {
            webView.loadUrl("javascript:onShortLinkCreated('" + shortLink + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
