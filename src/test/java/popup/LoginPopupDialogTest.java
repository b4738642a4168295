/*
 * Checks that a signed-out visit to the community screen shows the sign-in pop-up, and that its
 * button starts the sign-in screen with the "signIn" action.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import general.knowledge.education.quiz.R;

/** Signed out, the community page shows the sign-in pop-up; its button starts the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupDialogTest {

    @Test
    public void opensAndItsButtonStartsSignIn() {
        // The shared FirebaseAuth keeps its user for the whole process, so signing out must come
        // before the activity is built, or a sign-in from another test would carry over.
        FirebaseAuth.getInstance().signOut();
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the pop-up has been shown
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginPopupDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.signInButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent that the click recorded; if none was started, the null fails the next
        // line.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signIn", next.getStringExtra("dataAction"));
        // The dialog stays open until the sign-in answers.
        assertTrue(dialog.isShowing());
    }
}
