/*
 * Seeds appLanguages with two languages and opens LanguageActivity, which must list both with
 * English checked. Clicking French must store "fr" under languageset, start SplashScreen with
 * CLEAR_TASK and finish the activity. A SplashScreen built from that intent must then use French
 * resources. The JVM's default locale is saved when the test is created and restored after it, so
 * a locale switch cannot leak into later tests.
 */
package com.ixnonor.crafts.fragment.lanugage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import general.knowledge.education.quiz.R;

/** Choosing French restarts the app from SplashScreen in French. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Captured when the test instance is constructed, before the test changes any locale.
     */
    final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void choosingFrenchRestartsInFrench() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString("appLanguages",
                "{\"languages\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"fr\",\"name\":\"Français\"}]}").commit();

        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.languageList);
        // populateItems makes the ListView create its item views without a layout pass.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("Français", list.getItemAtPosition(1));
        // With no languageset stored, English at position 0 starts checked.
        assertEquals(0, list.getCheckedItemPosition());

        shadowOf(list).performItemClick(1);
        // The default "en" would be read if the click had stored nothing.
        assertEquals("fr", prefs.getString("languageset", "en"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK is checked by bit mask, so other flags may be set too.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first locale of the splash's resource configuration must be French, and its strings
        // must resolve to the French text.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Changer de langue", splash.getString(R.string.change_language));
    }
}
