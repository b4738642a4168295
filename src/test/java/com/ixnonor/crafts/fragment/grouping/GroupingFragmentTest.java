/*
 * Tests MainActivity's grouping tab and the other-apps page it leads to, against a local
 * ContentServer started at the app's server base URL before each test. openGroupingTab marks the
 * user as premium and starts MainActivity once so groupingDatas gets cached. It then starts
 * MainActivity again and selects the grouping item in the bottom bar. tabView gives the shown
 * GroupingFragment's view or an empty placeholder, and withText finds a TextView by its exact
 * text. The last test hosts the fragment alone with its own groupingDatas JSON.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.texts;
import static testing.Screen.waitFor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import contentserver.ContentServer;
import general.knowledge.education.quiz.R;

/** The grouping tab and the other-apps page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupingFragmentTest {
    /**
     * The application context, set afresh in setUp before each test.
     */
    Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server runs at the base URL from the app's strings, so the activities' requests get
        // its content.
        ContentServer.start(app.getString(R.string.server_base_url));
    }

    /**
     * Depth-first and exact: returns the first TextView in child order whose text equals the given
     * one, or null; callers click its parent row.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app caches groupingDatas on a first start; the grouping tab is offered from the next start on. */
    MainActivity openGroupingTab() throws Exception {
        // A free user's bar shows the premium tab in place of this one two starts in three; a premium user's never.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
        // The first start only has to fetch and cache groupingDatas; waitFor then polls until that
        // preference is non-empty.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").isEmpty());
        // The second start is the one that offers the grouping tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The click goes to the grouping item inside the bottom navigation bar.
        main.findViewById(R.id.nav_view_keto).findViewById(R.id.groupingFragment).performClick();
        // Waits until the tab shows the served groups, using one of their app names as the marker.
        waitFor(() -> texts(tabView(main)).contains("World Atlas"));
        return main;
    }

    static View tabView(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // A blank view while another fragment is primary gives texts() nothing to match, so
        // waitFor keeps polling instead of failing on a cast.
        return shown instanceof GroupingFragment ? shown.getView() : new View(main);
    }

    @Test
    public void groupingTabListsGroupsAndTheirApps() throws Exception {
        String shown = texts(tabView(openGroupingTab()));
        for (String text : new String[]{"Trivia apps", "Quiz yourself on one topic.", "Science Trivia", "History Trivia",
                "Learning apps", "World Atlas"}) {
            // Each expected heading, description and app name must appear; the whole shown text is
            // the failure message.
            assertTrue(shown, shown.contains(text));
        }
    }

    @Test
    public void appOpensOtherAppsPageWhoseCategoryLinkOpensItsCategories() throws Exception {
        MainActivity main = openGroupingTab();
        // Clearing earlier starts makes the next started activity the one caused by the click.
        shadowOf(main).clearNextStartedActivities();
        ((View) withText(tabView(main), "Science Trivia").getParent()).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), page.getComponent().getClassName());
        // The appName extra carries the app's package name.
        assertEquals("trivia.science.app", page.getStringExtra("appName"));

        OtherAppsActivity other = Robolectric.buildActivity(OtherAppsActivity.class, page).setup().get();
        WebView web = other.findViewById(R.id.newHome_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is the bundled newhome.html with lang=en, and appname is its last parameter.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?"));
        assertTrue(url, url.contains("lang=en"));
        assertTrue(url, url.endsWith("&appname=trivia.science.app"));

        // The link the page's script builds from its appname (Robolectric runs no script); the rest comes from groupingDatas.
        String link = "linksapp://app/othercategories?name=" + Uri.encode(Uri.parse(url).getQueryParameter("appname"));
        // true means the client handled the link itself, which here starts
        // OtherCategoriesActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent categories = shadowOf(other).getNextStartedActivity();
        assertEquals(OtherCategoriesActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("Science Trivia", categories.getStringExtra("name"));
        // Name, image, description and package come from the cached groupingDatas; the image is
        // the server base URL plus images/app-science.png.
        assertEquals(app.getString(R.string.server_base_url) + "images/app-science.png", categories.getStringExtra("image"));
        assertEquals("Quiz yourself on one topic.", categories.getStringExtra("desc"));
        assertEquals("trivia.science.app", categories.getStringExtra("package_name"));
    }

    /** A group without apps, after one with apps, shows none. */
    @Test
    public void groupWithoutAppsShowsNone() throws Exception {
        // The second group, "Soon", has no apps key at all, while the first has one app.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("groupingDatas",
                "{\"home\":{\"groups\":[{\"name\":\"Trivia apps\",\"apps\":[{\"name\":\"Science Trivia\"}]},{\"name\":\"Soon\"}]}}").commit();
        // A bare AppCompatActivity hosts the fragment, without MainActivity's start-up work.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GroupingFragment tab = new GroupingFragment();
        // commitNow adds the fragment synchronously, so its view exists for the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> texts(tab.getView()).contains("Soon\n"));
        String shown = texts(tab.getView());
        // Everything from the "Soon" heading on must lack "Science Trivia", so the first group's
        // apps are not carried into the empty group.
        assertFalse(shown, shown.substring(shown.indexOf("Soon\n")).contains("Science Trivia"));
    }
}
