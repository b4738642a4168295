/*
 * Shows a single screen that sets its title and places a CommunityFragment into
 * community_container.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import general.knowledge.education.quiz.R;

/**
 * The "hot and new" community screen: it hosts CommunityFragment.
 */
public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        setTitle(R.string.community_title);
        // This runs only on first creation, because after a recreation the fragment manager
        // restores the existing fragment, and replacing it would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.community_container, new CommunityFragment())
                    .commit();
        }
    }
}
