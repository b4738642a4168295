/*
 * Seeds the app's preferences with a workout total, a MET sum and a clicked day, then opens
 * ExerciseFinishActivity for the "Abs" pack. It checks the rendered totals and which day ticks of
 * the week are shown. It then follows the Share and Done buttons through the intents they start.
 * MediaPlayer clips get a fake length first so the activity's sound loading works under
 * Robolectric, and the text helper reads a TextView's text by id.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import general.knowledge.education.quiz.R;

/** The finish screen shows its totals and the week; Share offers the screenshot; Done closes it. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    @Test
    public void showsTotalsAndWeekSharesAndIsDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the activity is created and
        // reads them.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("totalWorkoutTime", 125L).putFloat("metValueSum", 312.6f).putInt("dateClicked", 3).commit();
        // Robolectric plays no audio: each clip is given a length so MediaPlayer.create succeeds.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Abs");
        // The pack_name extra "Abs" is what the header turns into "Abs week 1".
        ExerciseFinishActivity activity = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Abs week 1", text(activity, R.id.textViewPack));
        // The sum 312.6 is shown as 313, so the calories figure is rounded, not truncated to 312;
        // the stored total 125 is shown as 2 beside the "Min Total" label.
        assertEquals("313", text(activity, R.id.caloriesBurned));
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        // With dateClicked 3, the ticks for days one to three are visible while days four and
        // seven are gone, and day three's text label is hidden.
        int[] ticks = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick, R.id.daySevenTick};
        int[] shown = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < ticks.length; i++) {
            assertEquals(shown[i], activity.findViewById(ticks[i]).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.dayThreeText).getVisibility());

        // Share starts a chooser wrapping an ACTION_SEND whose text ends with the package name.
        activity.findViewById(R.id.shareCardView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority for
        // my_images/Image_123.png.
        assertEquals("content://" + app.getPackageName() + ".my.package.name.provider/my_images/Image_123.png", image.toString());
        // The image file must already exist in the external cache with some bytes, so the
        // screenshot is written before the chooser starts.
        assertTrue(new File(activity.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);

        activity.findViewById(R.id.doneCardView).performClick();
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), done.getComponent().getClassName());
        // The flags are compared for equality, so Done must set exactly CLEAR_TOP and SINGLE_TOP
        // and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, done.getFlags());
    }

    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
