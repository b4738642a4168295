package com.ixnonor.crafts.fragment.newAI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import general.knowledge.education.quiz.R;

/**
 * The AI assistant screen. Its callers only start it with "openAIPage"; nothing in the tree
 * defines more of it, so it is a plain screen with its title.
 */
public class NewAIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ai);
        // Every caller sends openAIPage=true: the screen opens on the AI page.
        if (getIntent().getBooleanExtra("openAIPage", false)) {
            setTitle(R.string.new_ai_title);
        }
    }
}
