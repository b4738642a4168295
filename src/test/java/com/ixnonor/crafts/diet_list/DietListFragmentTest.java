/*
 * Drives the courses tab of MainActivity under Robolectric against the local content server. The
 * tests cover plans loaded from the server and then from a same-day cache, switching course, the
 * offline dialog's Retry and Cancel, opening a plan, coming back from the back stack, and a
 * course-specific cache shown without a general one. setUp starts the server and opens
 * MainActivity once. It waits until courseLangs lists "en", then adds an interceptor to the app's
 * HTTP client that counts plan requests. tapTab, shown and tabTexts find the visible bar, the
 * current destination and its text. setOnline replaces the active network in the shadow
 * connectivity manager.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.texts;
import static testing.Screen.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.newHome.NewHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;
import java.time.Duration;

import contentserver.ContentServer;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import general.knowledge.education.quiz.R;
import id.ApiClient;

/** The courses tab, opened from the bottom bar of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DietListFragmentTest {
    /**
     * Set in setUp. JUnit builds a fresh instance for each test, so planRequests also starts at
     * zero each time.
     */
    Context app;
    SharedPreferences prefs;
    /**
     * An AtomicInteger, since the interceptor runs on whichever thread sends the request.
     */
    final AtomicInteger planRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start(app.getString(R.string.server_base_url));
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // MainActivity keeps the courses tab for a language listed in courseLangs, which a first start writes when it
        // fetches the course list; each test's start is the next one.
        openMain();
        // Blocks until the first start has written the course languages, so the tab is kept when a
        // test reopens MainActivity.
        waitFor(() -> prefs.getString("courseLangs", "").contains("en"));
        // Counts the plan requests the app's shared HTTP client sends.
        ((AbstractHttpClient) new ApiClient(app, null, null).getHttpClient().getHttpClient()).addRequestInterceptor((request, context) -> {
            if (request.getRequestLine().getUri().contains("get-learn-series-api.php")) planRequests.incrementAndGet();
        });
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances 100 ms of main looper time so the work posted by the start runs before the
        // caller inspects the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** Taps a tab of the bottom bar on screen (the free bar or the one with the premium tab). */
    static void tapTab(MainActivity main, int itemId) {
        // isShown is true only if the view and all its ancestors are visible, so this picks
        // whichever of the two bars is on screen.
        View bar = main.findViewById(R.id.nav_view_keto).isShown() ? main.findViewById(R.id.nav_view_keto) : main.findViewById(R.id.nav_view_premium);
        bar.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static Fragment shown(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static String tabTexts(MainActivity main) {
        Fragment fragment = shown(main);
        // Returns "" before the destination has a view, so waitFor conditions evaluate to false
        // instead of throwing.
        return fragment != null && fragment.getView() != null ? texts(fragment.getView()) : "";
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline sets the active network to null.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void tabShowsServerPlansThenTheCacheTheSameDay() throws Exception {
        MainActivity main = openMain();
        tapTab(main, R.id.dietListFragment);
        waitFor(() -> tabTexts(main).contains("Capitals of the World"));
        String shownText = tabTexts(main);
        assertTrue(shownText, shownText.contains("7-Day Quiz Starter"));
        assertTrue(shownText, shownText.contains("Learn the capital of every country in two weeks."));
        assertTrue(shownText, shownText.contains("Answer 10 questions a day"));
        // The first visit must cost exactly one plan request.
        assertEquals(1, planRequests.get());

        tapTab(main, R.id.newHome);
        // Leaving the tab and coming back creates it again, which must now read the cached plans.
        tapTab(main, R.id.dietListFragment);
        // Shown at once from the cache, and no second request that day.
        assertTrue(tabTexts(main).contains("7-Day Quiz Starter"));
        // Gives any background request half a second of real time plus a looper drain, so a count
        // still at 1 shows the cache was used.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, planRequests.get());
    }

    @Test
    public void choosingAnotherCourseShowsItsPlans() throws Exception {
        MainActivity main = openMain();
        // Waits until the start has stored a non-empty courseVisibility before the tab is opened.
        waitFor(() -> !prefs.getString("courseVisibility", "").isEmpty());
        tapTab(main, R.id.dietListFragment);
        waitFor(() -> tabTexts(main).contains("7-Day Quiz Starter"));

        RecyclerView list = shown(main).getView().findViewById(R.id.dietListRv);
        // Row 0 holds the course buttons; the loop picks the child whose text is exactly "World
        // History".
        ViewGroup courses = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dietCoursesContainer);
        View worldHistory = null;
        for (int i = 0; i < courses.getChildCount(); i++) {
            if (((TextView) courses.getChildAt(i)).getText().toString().equals("World History")) worldHistory = courses.getChildAt(i);
        }
        worldHistory.performClick();
        waitFor(() -> tabTexts(main).contains("Ancient Civilisations"));
        assertFalse(tabTexts(main).contains("7-Day Quiz Starter"));
        assertEquals("course.world.history", prefs.getString("currentCourseId", ""));
        assertEquals("World History", prefs.getString("currentCourseName", ""));
        // The chosen course is expected at position 1, and its id and name must be saved too.
        assertEquals(1, prefs.getInt("currentCourseIdPos", -1));
    }

    @Test
    public void offlineDialogRetriesAndCancelsHome() throws Exception {
        MainActivity main = openMain();
        setOnline(false);
        tapTab(main, R.id.dietListFragment);
        // The shadow keeps the most recently created AlertDialog, so this is the one raised by the
        // tap.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        // Still offline: Retry gives a fresh dialog; online: Retry loads the plans.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Retry while still offline must build a new dialog, not reuse the old one.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        setOnline(true);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> tabTexts(main).contains("7-Day Quiz Starter"));

        // Offline again: Cancel returns to the home tab.
        tapTab(main, R.id.newHome);
        setOnline(false);
        tapTab(main, R.id.dietListFragment);
        AlertDialog third = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(third.isShowing());
        // Cancel must close the dialog and navigate back to the home destination.
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof NewHome);
    }

    @Test
    public void tappingAPlanOpensItAfterTheInterstitial() throws Exception {
        MainActivity main = openMain();
        tapTab(main, R.id.dietListFragment);
        waitFor(() -> tabTexts(main).contains("Capitals of the World"));
        DietListFragment fragment = (DietListFragment) shown(main);
        // Read straight from the fragment's field; the plan tap below is expected to start the
        // next screen at once.
        assertTrue("the interstitial stand-in is loaded", fragment.adLoaded);

        RecyclerView list = fragment.getView().findViewById(R.id.dietListRv);
        // Clears earlier starts, so the next lookup returns only what the tap started.
        shadowOf(main).clearNextStartedActivities();
        // Row 2 is expected to be the capitals plan, whose code and name the intent must carry
        // along with the video flag.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("videofragment", false));
        assertEquals("plan.capitals", next.getStringExtra("code"));
        assertEquals("Capitals of the World", next.getStringExtra("name"));
    }

    @Test
    public void tabBackFromTheBackStackKeepsOneItemPerPlan() throws Exception {
        MainActivity main = openMain();
        tapTab(main, R.id.dietListFragment);
        waitFor(() -> tabTexts(main).contains("7-Day Quiz Starter"));
        DietListFragment fragment = (DietListFragment) shown(main);
        // Plan count before leaving. Navigating away and popping back keeps the same fragment
        // instance but builds its view again.
        int plans = fragment.dietItems.size();
        main.navController.navigate(R.id.newTrackHomeFragment, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        main.navController.popBackStack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertSame(fragment, shown(main));
        assertEquals(plans, fragment.dietItems.size());
        // The lists must not grow on return: one view type per plan plus one for the course row at
        // position 0.
        assertEquals(plans + 1, fragment.viewTypes.size());
    }

    @Test
    public void courseCacheShowsWithoutTheGeneralCache() throws Exception {
        // Seeds only the course id and the course-keyed cache entry, with no general cache.
        prefs.edit().putString("currentCourseId", "course.world.history")
                .putString("dietListJson_course.world.history", "{\"home\":{\"plans\":[{\"name\":\"Cached Plan\"}]}}").commit();
        MainActivity main = openMain();
        tapTab(main, R.id.dietListFragment);
        // No wait before this check, so the cached plan must be shown as soon as the tab opens.
        assertTrue(tabTexts(main), tabTexts(main).contains("Cached Plan"));
    }
}
