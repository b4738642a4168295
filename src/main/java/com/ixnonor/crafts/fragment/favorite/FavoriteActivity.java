/*
 * Hosts a new Favorite fragment in the fragment_container_favs slot of its layout, replacing
 * anything already there.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import general.knowledge.education.quiz.R;

public class FavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        // show the favorite item recycler fragment from fragment class
        Favorite favorite = new Favorite();
        // Because this activity is not MainActivity, Favorite falls back to building its own
        // ApiClient.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, favorite).commit();

    }
}
