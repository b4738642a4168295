/*
 * Checks the category request form under Robolectric against the local content server. With no
 * name, a submit must mark the name field with an error, keep the button enabled and store
 * nothing. With a unique name, it must close the form and the server must hold a new record with
 * the category, email, package name and a non-empty action. With the server stopped, the form must
 * stay open and show a toast. Each test first starts the server at the base URL the app reads from
 * its resources, and storedRequests reads the server's stored list back over HTTP.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import contentserver.ContentServer;
import general.knowledge.education.quiz.R;

/** The request-a-category form refuses an empty name and sends a valid one. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * Application context, set before each test and used for the server URL string and the package
     * name.
     */
    Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Uses the same resource string the app uses, so the activity's requests and
        // storedRequests reach the same server.
        ContentServer.start(app.getString(R.string.server_base_url));
    }

    /**
     * Downloads requests.json and parses the whole UTF-8 body as one JSON array;
     * try-with-resources closes the stream. The tests compare its length before and after a submit
     * to count newly stored requests.
     */
    JSONArray storedRequests() throws Exception {
        try (InputStream in = new URL(app.getString(R.string.server_base_url) + "requests.json").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    void fill(SignupActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void emptyNameIsRefusedAndValidRequestIsStored() throws Exception {
        // Taken before any click, so the check works however many requests earlier runs left on
        // the server.
        int before = storedRequests().length();
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();

        fill(activity, R.id.input_email, "reader@example.com");
        activity.findViewById(R.id.btn_signup).performClick();
        // Only the email is filled, so the name is empty: the field must carry an error, the
        // button must stay enabled and the stored count must not change.
        assertNotNull(((EditText) activity.findViewById(R.id.user_name)).getError());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertEquals(before, storedRequests().length());

        // The nanoTime suffix makes the name unique, so the last stored record can be matched to
        // this submit.
        String category = "Origami " + System.nanoTime();
        fill(activity, R.id.user_name, category);
        activity.findViewById(R.id.btn_signup).performClick();
        // The send finishes off the test thread, so this polls up to 100 times, sleeping 50 ms and
        // draining the main looper each time (about 5 seconds), until the activity finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the form did not close after the request", activity.isFinishing());

        JSONArray stored = storedRequests();
        assertEquals(before + 1, stored.length());
        // The new record is expected at the end of the array.
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals(category, last.getString("categoryRequest"));
        assertEquals("reader@example.com", last.getString("email"));
        assertEquals(app.getPackageName(), last.getString("appname"));
        // optString gives an empty string when "action" is absent, so this fails both when it is
        // missing and when it is empty, and prints the whole record.
        assertFalse(last.toString(), last.optString("action").isEmpty());
    }

    @Test
    public void failedRequestKeepsTheFormOpenWithAMessage() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(activity, R.id.input_email, "reader@example.com");
        fill(activity, R.id.user_name, "Origami");
        // With the server stopped, the request made by the next click fails.
        ContentServer.stop();
        try {
            activity.findViewById(R.id.btn_signup).performClick();
            // Stops at the first toast, at a finish, or after about 5 seconds, whichever comes
            // first.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restarts the server in finally, even if the click or the wait throws, so later tests
            // find it running.
            ContentServer.start(app.getString(R.string.server_base_url));
        }
        assertFalse(activity.isFinishing());
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
    }
}
