/*
 * Builds the recipe screen through its full start-up with no extras and checks that its root
 * layout view exists.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import general.knowledge.education.quiz.R;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {
    @Test
    public void showsItsLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.recipeRoot));
    }
}
