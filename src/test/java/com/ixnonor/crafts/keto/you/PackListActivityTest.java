/*
 * Starts the pack list screen with a pack of two exercises passed as an intent extra and the
 * premium flag as a string. It then checks three things: the collapsing toolbar's title is the
 * pack name, its background image has a drawable, and the list shows one text row per exercise in
 * the pack's order.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import general.knowledge.education.quiz.R;
import model.Pack;

/** A two-exercise pack lists both exercises under its title. */
@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    @Test
    public void listsThePacksExercisesUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class)
                .putExtra("pack_extra", new Pack("Morning Stretch", null, Arrays.asList("Neck rolls", "Side lunges")))
                .putExtra("itemPremium", "false");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();

        assertEquals("Morning Stretch", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.collapsing_toolbar_bg)).getDrawable());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // Both rows are laid out, and each list child is itself the exercise's text view.
        assertEquals(2, list.getChildCount());
        assertEquals("Neck rolls", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Side lunges", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
