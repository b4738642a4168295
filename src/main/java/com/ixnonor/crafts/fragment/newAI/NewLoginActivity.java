/*
 * One activity with two modes, chosen by "dataAction". A sign-out runs entirely in onCreate,
 * without a layout. Any other value shows the email and password form, whose button starts a
 * Firebase sign-in. The completion listener then either stores the email and returns the result,
 * or marks the email field and stays open. Callers such as CommunityFragment read "status" from
 * the returned intent.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import general.knowledge.education.quiz.R;

/**
 * Signs in or out through Firebase Auth, as the extra "dataAction" ("signIn" or "signOut") asks.
 * Success returns RESULT_OK with "status" "signInSuccess" or "signOutSuccess"; a sign-in saves the
 * email in "userEmailId" and a sign-out clears it.
 */
public class NewLoginActivity extends AppCompatActivity {

    EditText emailInput;
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return after finish() stops the rest of onCreate, so no layout is inflated and no
        // listener is attached on an activity that is closing.
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            FirebaseAuth.getInstance().signOut();
            // Stores an empty string instead of removing the key, so readers of "userEmailId" get
            // "" after a sign-out.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("userEmailId", "").apply();
            setResult(RESULT_OK, new Intent().putExtra("status", "signOutSuccess"));
            finish();
            return;
        }

        setContentView(R.layout.activity_new_login);
        emailInput = findViewById(R.id.loginEmail);
        passwordInput = findViewById(R.id.loginPassword);
        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed, and the same trimmed value is stored on success. The
                // password is sent exactly as typed.
                final String email = emailInput.getText().toString().trim();
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email, passwordInput.getText().toString())
                        .addOnCompleteListener(NewLoginActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("userEmailId", email).apply();
                                    setResult(RESULT_OK, new Intent().putExtra("status", "signInSuccess"));
                                    finish();
                                } else {
                                    // A failure sets no result. If the user leaves with Back, the
                                    // caller gets the default RESULT_CANCELED.
                                    emailInput.setError(getString(R.string.sign_in_failed));
                                }
                            }
                        });
            }
        });
    }
}
