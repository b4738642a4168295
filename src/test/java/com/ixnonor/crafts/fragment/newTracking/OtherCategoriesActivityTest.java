/*
 * Drives the screen that shows another app's header, categories and articles against the test
 * content server, tapping rows and reading the intents each tap starts. The open helper makes a
 * first, throwaway opening when the per-app category cache in the shared preferences is empty, so
 * that later openings read that cache. A free-article counter and the "purchased" flag live in the
 * same preferences and carry over from one opening to the next within a test. Connectivity is
 * switched through the shadow ConnectivityManager to reach the no-connection dialogs of this
 * screen and of the other-apps page. The last tests hand over the two answers in a chosen order,
 * repeat a configuration change, and force a failed request.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.texts;
import static testing.Screen.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import contentserver.ContentServer;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;
import general.knowledge.education.quiz.R;
import id.ApiClient;

/** Another app's categories and articles, and the offline dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OtherCategoriesActivityTest {
    Context app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The content server answers at the app's own base URL, so the screen's requests and the
        // image address built in scienceTrivia reach it.
        ContentServer.start(app.getString(R.string.server_base_url));
        // This is the preferences file named after the package; every cache key, counter and flag
        // checked below is read from it.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Searches depth first and returns the first clickable view below the given one whose texts
     * hold the wanted text followed by a newline; a clickable child is tested before its own
     * children, so the outer row wins over anything clickable inside it. The trailing newline
     * keeps a row reading "Spacecraft" from matching "Space". Returns null when nothing matches,
     * and tap then fails on the null.
     */
    static View rowWithText(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.isClickable() && texts(child).contains(text + "\n")) return child;
                View found = rowWithText(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The extras give the header its name, image and description, and the package name picks which
     * app's categories and articles are fetched.
     */
    Intent scienceTrivia() {
        return new Intent(app, OtherCategoriesActivity.class).putExtra("name", "Science Trivia")
                .putExtra("image", app.getString(R.string.server_base_url) + "images/app-science.png")
                .putExtra("desc", "Quiz yourself on science.").putExtra("package_name", "trivia.science.app");
    }

    /** Opens the screen once its categories are cached (a first opening caches them), and waits for the articles. */
    OtherCategoriesActivity open() throws Exception {
        // An empty cache means this is the test's first opening: a throwaway activity fetches the
        // categories and the helper waits until they are stored, so the activity returned below
        // opens on a filled cache.
        if (prefs.getString("trivia.science.app_en_cat", "").isEmpty()) {
            Robolectric.buildActivity(OtherCategoriesActivity.class, scienceTrivia()).setup();
            waitFor(() -> !prefs.getString("trivia.science.app_en_cat", "").isEmpty());
        }
        OtherCategoriesActivity activity = Robolectric.buildActivity(OtherCategoriesActivity.class, scienceTrivia()).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("How far away is the Moon?"));
        return activity;
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi stands for online; a null active network stands for offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static Intent tap(Activity activity, String text) {
        // Clearing the queue first means the intent returned is the one this click started, or
        // null if the click started nothing.
        shadowOf(activity).clearNextStartedActivities();
        rowWithText(activity.getWindow().getDecorView(), text).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsHeaderCategoriesAndArticlesAndACategoryOpensItsVideos() throws Exception {
        OtherCategoriesActivity activity = open();
        String shown = texts(activity.getWindow().getDecorView());
        for (String text : new String[]{"Science Trivia", "Quiz yourself on science.", "Physics", "Space",
                "Why is the sky blue?", "How far away is the Moon?"}) {
            assertTrue(shown, shown.contains(text));
        }
        Intent videos = tap(activity, "Space");
        assertEquals(SecondMainActivity.class.getName(), videos.getComponent().getClassName());
        // A category row opens the main activity on its video list, with the category name as the
        // code.
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Space", videos.getStringExtra("code"));
    }

    @Test
    public void thirdArticleOfAFreeUserIsLockedAndPremiumUnlocksIt() throws Exception {
        OtherCategoriesActivity activity = open();
        Intent first = tap(activity, "Why is the sky blue?");
        assertEquals(SecondMainActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("articlefragment", false));
        assertEquals("1", first.getStringExtra("id"));
        assertEquals("2", tap(activity, "How far away is the Moon?").getStringExtra("id"));
        // Each article opened while free adds one to the counter: two taps give 2.
        assertEquals(2, prefs.getInt("articleClickNumber", 0));

        // Two free opens used: the next opening shows the articles locked.
        activity = open();
        Intent locked = tap(activity, "Why is the sky blue?");
        assertEquals(OnBoardingMainActivity.class.getName(), locked.getComponent().getClassName());
        // The locked tap sends the user to the premium page and leaves the counter at 2.
        assertEquals(2, prefs.getInt("articleClickNumber", 0));

        // commit writes the flag before the next opening reads it.
        prefs.edit().putBoolean("purchased", true).commit();
        activity = open();
        Intent unlocked = tap(activity, "Why is the sky blue?");
        assertEquals(SecondMainActivity.class.getName(), unlocked.getComponent().getClassName());
        assertEquals("1", unlocked.getStringExtra("id"));
    }

    @Test
    public void offlineDialogsRetryAndCancel() throws Exception {
        setOnline(false);
        OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class,
                new Intent(app, OtherAppsActivity.class).putExtra("appName", "trivia.science.app")).setup().get();
        // Offline, the other-apps page shows the no-connection dialog as soon as it is set up.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Retry while still offline: after the posted work runs, a new dialog replaces the first
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        setOnline(true);
        // Once online, retry loads the page, and its address ends with the app name from the
        // intent.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        WebView web = page.findViewById(R.id.newHome_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&appname=trivia.science.app"));

        setOnline(false);
        OtherCategoriesActivity categories = Robolectric.buildActivity(OtherCategoriesActivity.class, scienceTrivia()).setup().get();
        AlertDialog noConnection = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noConnection.isShowing());
        // The negative button of this screen's no-connection dialog closes the activity.
        noConnection.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(categories.isFinishing());
    }

    /** On a first opening the articles may answer before the categories; both show. */
    @Test
    public void articlesAnsweringBeforeTheCategoriesShow() throws Exception {
        // Offline, the activity sends no requests of its own, so only the two answers handed over
        // below fill the list.
        setOnline(false); // no requests: the answers are handed over in this order
        OtherCategoriesActivity activity = Robolectric.buildActivity(OtherCategoriesActivity.class, scienceTrivia()).setup().get();
        activity.parseArticles("[{\"id\":1,\"title\":\"Why is the sky blue?\"}]");
        activity.parseCategories("[{\"category\":\"Space\"}]");
        // The category comes first, then the Articles heading, then the article, even though the
        // articles were parsed first.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Space\nArticles\nWhy is the sky blue?\n"));
    }

    /** A configuration change the activity handles keeps its list. */
    @Test
    public void handledConfigurationChangeKeepsTheList() throws Exception {
        OtherCategoriesActivity activity = open();
        // A copy of the current configuration is passed, so the activity goes through its handler
        // without being recreated.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Space\nArticles\nWhy is the sky blue?\n"));
    }

    /** A failed category request on a first opening offers the retry dialog, whose retry fills the screen. */
    @Test
    public void failedCategoryRequestOffersRetry() throws Exception {
        AsyncHttpClient client = new ApiClient(app, null, null).getHttpClient();
        // No retries, so the failure reaches the activity at once instead of after repeated
        // attempts.
        client.setMaxRetriesAndTimeout(0, 0);
        client.setProxy("127.0.0.1", 1); // nothing listens there: the requests fail
        OtherCategoriesActivity activity = Robolectric.buildActivity(OtherCategoriesActivity.class, scienceTrivia()).setup().get();
        try {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // The proxy and retry settings are put back before the retry button is clicked, so the
            // retry's request goes out normally and the screen can fill.
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        }
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Space\nArticles\nWhy is the sky blue?\n"));
    }
}
