/*
 * Shows the activity_recipe layout and nothing else; it has no data loading or listeners of its
 * own.
 */
package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RecipeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(general.knowledge.education.quiz.R.layout.activity_recipe);
    }
}
