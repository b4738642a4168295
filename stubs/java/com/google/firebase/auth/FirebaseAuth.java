/*
 * Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth is not served). The sign-in state is local and kept
 * for the life of the process: nobody is signed in until signInWithEmailAndPassword is called with an email and a
 * password, and signOut clears it. No account service is asked.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        currentUser = new LocalUser(email.trim());
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }

    private static class LocalUser extends FirebaseUser {
        private final String email;

        LocalUser(String email) {
            this.email = email;
        }

        @Override
        public String getEmail() {
            return email;
        }
    }
}
