/*
 * Hosts a StreakFragment in this activity's container view by placing a new instance there in
 * onCreate with a replace transaction.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import streak.StreakFragment;

public final class StreakActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(general.knowledge.education.quiz.R.layout.activity_streak);

        // replace removes any fragment already in the container instead of stacking a second one
        // on top of it.
        StreakFragment streakFragment = new StreakFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(general.knowledge.education.quiz.R.id.fragment_container_streak, streakFragment)
                .commit();
    }
}
