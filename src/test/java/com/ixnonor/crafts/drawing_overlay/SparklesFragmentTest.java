/*
 * Opens MainActivity's sparkles tab under Robolectric with the local content server running. It
 * checks that the generate tile starts AnimeGeneratorActivity. The first drawing tap must open
 * TracingInfoActivity, whose second page's Start saves a preference flag, opens
 * DrawingImageListActivity and finishes. A second drawing tap, with the flag now set, must go
 * straight to the image list. Started activities are read from the application's shadow.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import contentserver.ContentServer;
import general.knowledge.education.quiz.R;

/** The sparkles tab opens the generator; drawing opens the info pages first, the image list after. */
@RunWith(RobolectricTestRunner.class)
public class SparklesFragmentTest {

    @Test
    public void generateAndDrawingTilesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start(app.getString(R.string.server_base_url));
        // Built with an explicit intent for MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        BottomNavigationView bar = main.findViewById(R.id.nav_view_keto);
        // Uses whichever bottom bar is visible.
        if (bar.getVisibility() != View.VISIBLE) bar = main.findViewById(R.id.nav_view_premium);
        bar.findViewById(R.id.sparklesFragment).performClick();
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(page instanceof SparklesFragment);
        // Empties the queue of activities started so far, so each later lookup returns only what
        // the following tap started.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        page.requireView().findViewById(R.id.imageGenerateLayout).performClick();
        assertEquals(AnimeGeneratorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The info flag is not yet saved, so this tap must open the info pages.
        page.requireView().findViewById(R.id.imageDrawingLayout).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(TracingInfoActivity.class.getName(), info.getComponent().getClassName());

        // The two info pages; Start on the second saves the flag and opens the image list.
        TracingInfoActivity pages = Robolectric.buildActivity(TracingInfoActivity.class, info).setup().get();
        // The first Next moves to the second page, where the heading must read the canvas string
        // and the button must read Start.
        pages.findViewById(R.id.nextButton).performClick();
        assertEquals(app.getString(R.string.canvas), ((TextView) pages.findViewById(R.id.headingTextView)).getText().toString());
        assertEquals("Start", ((TextView) pages.findViewById(R.id.nextButton)).getText().toString());
        pages.findViewById(R.id.nextButton).performClick();
        assertEquals(DrawingImageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pages.isFinishing());
        // Start must store TracingInfoPageShown as true in the app's shared preferences.
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("TracingInfoPageShown", false));

        // With the flag saved, the same tile must open the image list directly.
        page.requireView().findViewById(R.id.imageDrawingLayout).performClick();
        assertEquals(DrawingImageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Advances the main looper by 100 ms so work posted by navigation and activity setup runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
