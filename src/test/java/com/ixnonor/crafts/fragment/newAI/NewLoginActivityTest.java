/*
 * Signs in through NewLoginActivity's form, then signs out through a second instance launched with
 * dataAction set to signOut. Each time it checks the RESULT_OK result and its status extra, as
 * well as FirebaseAuth's current user. The sign-in also stores the email in the app's preferences.
 * The order matters: the sign-out is checked against the user the sign-in left behind.
 */
package com.ixnonor.crafts.fragment.newAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import general.knowledge.education.quiz.R;

/** The sign-in screen signs in, then out, each returning its status. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @Test
    public void signInThenSignOut() {
        Context app = RuntimeEnvironment.getApplication();

        // dataAction selects the action and fromWhichPage the caller; both intents say they come
        // from settings.
        Intent signIn = new Intent(app, NewLoginActivity.class)
                .putExtra("dataAction", "signIn").putExtra("fromWhichPage", "fromSettings");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText("reader@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        // Draining the looper lets the sign-in completion run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("signInSuccess", shadowOf(login).getResultIntent().getStringExtra("status"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("reader@example.com", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("userEmailId", ""));

        Intent signOut = new Intent(app, NewLoginActivity.class)
                .putExtra("dataAction", "signOut").putExtra("fromWhichPage", "fromSettings");
        // Sign-out needs no click: its result is already set once setup has finished.
        NewLoginActivity logout = Robolectric.buildActivity(NewLoginActivity.class, signOut).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());
        assertEquals("signOutSuccess", shadowOf(logout).getResultIntent().getStringExtra("status"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
