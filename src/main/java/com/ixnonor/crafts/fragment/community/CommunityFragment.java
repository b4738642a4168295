/*
 * Shows whose account the community page belongs to, or asks for a sign-in when Firebase Auth has
 * no current user. onViewCreated picks the path: it either calls showUser or builds
 * LoginPopupDialog, passing this fragment so the dialog can call signIn. signIn starts
 * NewLoginActivity through signInLauncher, and the launcher's callback closes the dialog and calls
 * showUser. userText is set in onViewCreated and read by showUser, so no text is written before
 * the view exists.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import general.knowledge.education.quiz.R;

import popup.LoginPopupDialog;

/**
 * The community page. While nobody is signed in it shows LoginPopupDialog; the dialog's sign-in
 * button calls signIn, which signs in through NewLoginActivity (Firebase Auth) and shows the page
 * for the signed-in user.
 */
public class CommunityFragment extends Fragment {

    LoginPopupDialog loginPopupDialog;
    TextView userText;

    /**
     * Registered as a field initializer, so it exists before the fragment is created, which the
     * Activity Result API requires; signIn can then launch it at any later time.
     */
    final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        // A cancelled login, a missing result intent or any status other than
                        // signInSuccess leaves the popup open.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                                && "signInSuccess".equals(result.getData().getStringExtra("status"))) {
                            // The dialog exists only if onViewCreated found no user, so it can be
                            // null here.
                            if (loginPopupDialog != null) {
                                loginPopupDialog.dismiss();
                            }
                            showUser();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userText = view.findViewById(R.id.communityUserText);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            loginPopupDialog = new LoginPopupDialog(requireContext(), requireActivity(),
                    getResources().getDisplayMetrics().widthPixels, this);
            loginPopupDialog.show();
        } else {
            showUser();
        }
    }

    /**
     * Any exception from building or launching the intent is only printed, so the popup stays up
     * and the user can tap again.
     */
    public void signIn() {
        try {
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            intent.putExtra("dataAction", "signIn");
            intent.putExtra("fromWhichPage", "fromCommunity");
            signInLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the user again from FirebaseAuth instead of from the result, and does nothing while
     * signed out or before userText is bound.
     */
    void showUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && userText != null) {
            userText.setText(getString(R.string.community_signed_in_as, user.getEmail()));
        }
    }
}
