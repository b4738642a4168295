package com.ixnonor.crafts.animegenerator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import general.knowledge.education.quiz.R;

/**
 * The image generator screen. Its callers start it without extras and nothing in the tree defines
 * more of it, so it is a plain screen with its title.
 */
public class AnimeGeneratorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_generator);
        setTitle(R.string.anime_generator_title);
    }
}
