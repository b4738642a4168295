/*
 * Checks the settings tab of the main screen: which cards show, what each card starts, the
 * notification toggle, the premium-only theme cycle and the home-category choice. launchMain
 * starts the main activity once against the content server, and openSettings reaches the tab
 * through the visible bottom bar. openSettings also empties the queue of started activities, so
 * clickAndGetStarted reads only what its own click started. Preferences such as
 * "multiplelanguages", "purchased" and "languageset" are changed between steps, and the tab is
 * reopened so it reads them again.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import contentserver.ContentServer;

import general.knowledge.education.quiz.R;

/** The settings tab, its cards, the notification toggle and the theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Granting the notification permission up front lets the notification toggle run without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void resetTheme() {
        // The theme test changes the process-wide default night mode; putting it back to follow
        // the system keeps that change out of later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    MainActivity main;

    /** Starts the app's main screen and waits for its language list from the content server. */
    void launchMain() throws Exception {
        ContentServer.start(app.getString(R.string.server_base_url));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The language list is saved under "appLanguages" once it arrives; waiting for it means
        // the settings tab reads the language data.
        waitFor(() -> prefs.contains("appLanguages"));
    }

    /** Picks a tab from the bottom bar, as a user would. */
    void pickTab(int tabId) {
        // The bottom bar shown depends on the kind of app, so the tab is clicked in the first bar
        // that is visible; if neither is visible nothing is clicked and the check in openSettings
        // fails.
        for (int id : new int[]{R.id.nav_view_keto, R.id.nav_view_premium}) {
            View bar = main.findViewById(id);
            if (bar != null && bar.getVisibility() == View.VISIBLE) {
                bar.findViewById(tabId).performClick();
                break;
            }
        }
        // The idle lets the tab switch and its fragment run before the caller looks for its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    View openSettings() throws Exception {
        if (main == null) {
            // The main activity is launched only once per test; later calls reuse it, so a second
            // openSettings only switches tabs.
            launchMain();
        }
        pickTab(R.id.settingsFragment2);
        // What the main screen started on its own before the tab is not the tab's doing.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The settings tab's scroll view must be present and shown; otherwise the tab switch did
        // not happen.
        View root = main.findViewById(R.id.scrollView);
        assertTrue("the settings tab did not show", root != null && root.isShown());
        return root;
    }

    Intent clickAndGetStarted(View root, int cardId) {
        root.findViewById(cardId).performClick();
        // Idling runs any work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This takes the next intent from the application's queue, which openSettings emptied, so
        // it is the one this click started, or null if the click started none.
        return shadowOf(app).getNextStartedActivity();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowAndOpenWhatTheyName() throws Exception {
        // The app's languages from the content server are several: the language card shows.
        View root = openSettings();
        assertTrue(prefs.getBoolean("multiplelanguages", false));

        // The login and help cards stay hidden in this configuration.
        assertEquals(View.GONE, root.findViewById(R.id.cardLogin).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.NeedHelpRelative).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.changelanguage).getVisibility());
        assertTrue(text(root, R.id.version).startsWith("Version "));

        Intent privacy = clickAndGetStarted(root, R.id.privacyPolicy);
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("privacy"));
        Intent terms = clickAndGetStarted(root, R.id.TermsOfUse);
        assertEquals("termsofuse", terms.getStringExtra("termsofuse"));
        assertEquals(FavoriteActivity.class.getName(), clickAndGetStarted(root, R.id.favs).getComponent().getClassName());
        assertEquals(SignupActivity.class.getName(), clickAndGetStarted(root, R.id.newCategory).getComponent().getClassName());
        assertEquals(LanguageActivity.class.getName(), clickAndGetStarted(root, R.id.changelanguage).getComponent().getClassName());
        Intent premium = clickAndGetStarted(root, R.id.RemoveAds);
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
        assertEquals("changePrefs", clickAndGetStarted(root, R.id.changePrefs).getStringExtra("changePrefs"));
        assertEquals(Intent.ACTION_CHOOSER, clickAndGetStarted(root, R.id.tellFriendRelative).getAction());
        assertEquals("market://details?id=" + app.getPackageName(),
                clickAndGetStarted(root, R.id.RateApp).getDataString());
        // More apps opens the developer's store page.
        assertTrue(clickAndGetStarted(root, R.id.moreappsRelative).getDataString().contains("/store/apps/developer"));

        // Without several languages the language card is hidden.
        prefs.edit().putBoolean("multiplelanguages", false).apply();
        // Switching away to the home tab and back rebuilds the settings view, so it reads the
        // changed flag again.
        pickTab(R.id.newHome);
        assertEquals(View.GONE, openSettings().findViewById(R.id.changelanguage).getVisibility());
    }

    @Test
    public void notificationsOffThenOn() throws Exception {
        View root = openSettings();
        assertEquals(app.getString(R.string.notify_on), text(root, R.id.autoMayarrow));

        root.findViewById(R.id.autoMay).performClick();
        assertEquals(app.getString(R.string.notify_off), text(root, R.id.autoMayarrow));
        // The default of true means this check passes only if false was actually written.
        assertFalse(prefs.getBoolean("notification", true));

        root.findViewById(R.id.autoMay).performClick();
        assertEquals(app.getString(R.string.notify_on), text(root, R.id.autoMayarrow));
        // Here the default of false means true was written.
        assertTrue(prefs.getBoolean("notification", false));
    }

    @Test
    public void themeIsPremiumOnly() throws Exception {
        View root = openSettings();
        assertEquals("Auto", text(root, R.id.darkThemearrow));

        // A free user gets the premium dialog; its button opens the premium page.
        root.findViewById(R.id.darkTheme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.discovered_premium), shadowOf(dialog).getTitle().toString());
        // For a free user the label stays at Auto.
        assertEquals("Auto", text(root, R.id.darkThemearrow));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnBoardingMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A premium user cycles Auto, Dark, Light, Auto.
        prefs.edit().putBoolean("purchased", true).apply();
        // Each tap moves to the next mode: from Auto to Dark (night yes), Light (night no), then
        // back to Auto (follow system), with the label, the global night mode and the saved
        // "themeOfApp" all matching.
        String[] cycle = {"Dark", "Light", "Auto"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < cycle.length; i++) {
            root.findViewById(R.id.darkTheme).performClick();
            assertEquals(cycle[i], text(root, R.id.darkThemearrow));
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            assertEquals(modes[i], prefs.getInt("themeOfApp", 0));
        }
    }

    /**
     * Change preferences lists the server's home cards in the app's language, the choice ticked; Save keeps
     * the ticked categories in prefsPlan, which the home page's address carries; nothing ticked clears it.
     */
    @Test
    public void changePreferencesChoosesTheHomeCategories() throws Exception {
        View root = openSettings();
        // The topics page lists four cards; ticking History and Sports and saving stores their
        // keys in list order, joined by a comma.
        LinearLayout topics = choose(clickAndGetStarted(root, R.id.changePrefs), "History", "Sports");
        assertEquals(4, topics.getChildCount());
        assertEquals("quiz-history,quiz-sports", prefs.getString("prefsPlan", ""));
        pickTab(R.id.newHome);
        WebView home = main.findViewById(R.id.newHome_webView);
        String url = shadowOf(home).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&prefs=quiz-history,quiz-sports"));
        // The page, once loaded, gets homeurl to list the cards from (its script orders them by prefs).
        shadowOf(home).getWebViewClient().onPageFinished(home, url);
        assertEquals("showCards('" + app.getString(R.string.homeurl) + "')", shadowOf(home).getLastEvaluatedJavascript());

        // In French the cards come back translated, and the two chosen before show ticked, so
        // tapping them unticks both.
        prefs.edit().putString("languageset", "fr").commit();
        topics = choose(clickAndGetStarted(openSettings(), R.id.changePrefs), "Histoire", "Sport"); // ticked: untick both
        assertEquals("Géographie", ((CheckBox) topics.getChildAt(2)).getText().toString());
        // The null default means an empty string was stored rather than the key being removed.
        assertEquals("", prefs.getString("prefsPlan", null));
        pickTab(R.id.newHome);
        url = shadowOf((WebView) main.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
        // With no categories chosen, the home address carries no prefs parameter.
        assertFalse(url, url.contains("&prefs="));
    }

    /** Opens the topics page, waits for the server's cards, taps the named ones and Save. */
    LinearLayout choose(Intent intent, String... titles) throws Exception {
        // The intent is the one the settings card started, so the page opens in the mode that card
        // asks for.
        OnBoardingMainActivity page = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        LinearLayout topics = page.findViewById(R.id.onboardingTopics);
        waitFor(() -> topics.getChildCount() > 0);
        for (int i = 0; i < topics.getChildCount(); i++) {
            // A card is tapped only if its title is one of those named; the others keep their
            // state, so a ticked card tapped here is unticked.
            if (Arrays.asList(titles).contains(((CheckBox) topics.getChildAt(i)).getText().toString())) {
                topics.getChildAt(i).performClick();
            }
        }
        page.findViewById(R.id.onboardingSave).performClick();
        // Save closes the page; the list is returned so the caller can count and read its cards.
        assertTrue(page.isFinishing());
        return topics;
    }
}
