/*
 * Builds two index-aligned lists from the JSON that the "appLanguages" preference holds and shows
 * the names in a single-choice ListView. The row whose code equals "languageset" (default "en") is
 * checked. A tap stores that row's code and starts SplashScreen in a new task, so the whole app
 * restarts.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.SplashScreen;

import general.knowledge.education.quiz.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the languages MainActivity stored in "appLanguages" ({"languages":[{"code","name"}]}),
 * marks the saved "languageset", and on a choice saves it and restarts the app from SplashScreen,
 * which applies it.
 */
public class LanguageActivity extends AppCompatActivity {

    /**
     * Entry i of codes and entry i of names describe the same language, so a ListView position
     * indexes codes directly.
     */
    ArrayList<String> codes = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setTitle(R.string.choose_language);

        final SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String current = prefs.getString("languageset", "en");
        try {
            // With nothing stored, the default parses to an empty array and the list is empty. An
            // entry without "code" throws before either list grows, so both lists stay aligned up
            // to the bad entry.
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "{\"languages\":[]}"))
                    .getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                codes.add(language.getString("code"));
                // A missing name falls back to the code, so {"code":"fr"} shows as "fr".
                names.add(language.optString("name", language.getString("code")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // If the saved code is not listed, no row is checked.
        if (codes.contains(current)) {
            list.setItemChecked(codes.indexOf(current), true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                prefs.edit().putString("languageset", codes.get(position)).apply();
                Intent intent = new Intent(LanguageActivity.this, SplashScreen.class);
                // CLEAR_TASK with NEW_TASK drops every activity in the task, so SplashScreen
                // starts alone and applies the new language from scratch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
