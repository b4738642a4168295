/*
 * Launches SplashScreen under Robolectric with the local content server running. The first test
 * waits for its hand-over to MainActivity, expects it to finish, then builds MainActivity from
 * that intent and expects a bottom bar and the home page. The other tests commit a premium flag or
 * a language code to the app's shared preferences before building the splash, then check the gold
 * label, the background and the theme, or the localized tagline. setUp records the default locale
 * and restoreLocale puts it back after each test.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.newHome.NewHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

import contentserver.ContentServer;
import general.knowledge.education.quiz.R;

/** The launch through SplashScreen, its premium look and the saved language. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    Context app;
    /**
     * Default locale at setup, put back after each test so a language applied in one test does not
     * carry into the next.
     */
    Locale defaultLocale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        defaultLocale = Locale.getDefault();
        ContentServer.start(app.getString(R.string.server_base_url));
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /** Waits (bounded) for the splash thread to start the next activity. */
    static Intent waitForHandOver(SplashScreen splash) throws InterruptedException {
        // Polls up to 60 times, 50 ms apart (about 3 seconds), for the activity the splash
        // started. Between polls it drains the main looper so work posted by the splash thread can
        // run. It returns null on timeout so the caller can fail with its own message.
        for (int i = 0; i < 60; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void splashShowsThenHandsOverToMainActivity() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView name = splash.findViewById(R.id.textView);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());
        // The tagline view is expected to be visible on a normal launch.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textView3).getVisibility());

        Intent next = waitForHandOver(splash);
        assertNotNull("MainActivity was not started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Advances the main looper clock by 3 seconds so delayed posts run, including the finish
        // checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        // MainActivity, started with that intent, shows its bottom bar and the home page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work MainActivity posted during setup before its views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // A free user gets the default or the premium bar at random (MainActivity's random(3)).
        assertTrue(main.findViewById(R.id.nav_view_keto).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.nav_view_premium).getVisibility() == View.VISIBLE);
        // The NavHostFragment sits in the main content container, and its child manager's primary
        // navigation fragment is the destination on screen.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(shown), shown instanceof NewHome);
    }

    @Test
    public void savedPremiumGivesThePremiumThemeAndGoldSplash() {
        // commit writes synchronously, so the flag is already stored when the splash reads it
        // during creation.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        TextView label = splash.findViewById(R.id.textView3);
        assertEquals("PREMIUM", label.getText().toString());
        // The background must be a plain ColorDrawable; any other drawable fails this cast.
        ColorDrawable background = (ColorDrawable) splash.findViewById(R.id.main_layout).getBackground();
        assertEquals(Color.parseColor("#D6B47D"), background.getColor());

        // Resolves colorPrimary from a theme built from the premium style and compares it with the
        // splash's own theme. This checks which theme was applied without reading the theme id.
        Resources.Theme premium = app.getResources().newTheme();
        premium.applyStyle(R.style.Base_Theme_JuneDesignPremium, true);
        TypedValue expected = new TypedValue();
        premium.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, expected, true);
        TypedValue actual = new TypedValue();
        splash.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, actual, true);
        assertEquals(expected.data, actual.data);
    }

    @Test
    public void savedLanguageIsApplied() {
        // The language code is saved before the splash is built, so the splash applies it during
        // creation.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The first locale in the activity's resource configuration is the one used to load the
        // tagline checked below.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView tagline = splash.findViewById(R.id.textView3);
        assertEquals("Apprenez quelque chose de nouveau chaque jour", tagline.getText().toString());
    }
}
