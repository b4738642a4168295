package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import general.knowledge.education.quiz.R;
import streak.StreakFragment;
import streak.StreakItem;

/** Issue 12 job 1: with a highest streak of 7, milestones up to 7 are unlocked and open their dialog. */
@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {

    @Test
    public void milestonesUpToSevenUnlockedAndOpenTheirDialog() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("HighestVideoStreakCount", 7).commit();
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StreakFragment fragment = (StreakFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_streak);
        List<StreakItem> items = fragment.buildStreakItems();
        assertEquals(15, items.size());
        for (StreakItem item : items) {
            assertEquals(item.getNumber() <= 7, item.isUnlocked());
            assertEquals(item.isUnlocked() ? item.getIcon() : "lock-old.png", item.getResId());
        }
        assertEquals("Watch videos 10 days in a row to unlock this trophy.", items.get(5).getDescription());

        RecyclerView grid = activity.findViewById(R.id.rewardsRecyclerView);
        assertEquals("Lucky Streak Symphony", ((TextView) grid.getChildAt(4).findViewById(R.id.streakTitleTextView)).getText().toString());
        grid.getChildAt(5).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        grid.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Lucky Streak Symphony", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("You watched videos 7 days in a row!", ((TextView) dialog.findViewById(R.id.contentTextView)).getText().toString());
        dialog.findViewById(R.id.goBackButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
