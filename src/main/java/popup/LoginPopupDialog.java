/*
 * Shows a sign-in prompt that cannot be dismissed by tapping outside it, sized to nearly the full
 * width passed in. Its sign-in button calls signIn on the given CommunityFragment. A back press is
 * handed on to the activity as well, so leaving the prompt also leaves the screen beneath it.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import general.knowledge.education.quiz.R;

public class LoginPopupDialog extends Dialog {

    Activity activity;
    int width;
    CommunityFragment fragment;

    public LoginPopupDialog(Context context, Activity activity, int width, CommunityFragment fragment) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.fragment = fragment;
        // Because the dialog is not cancelable, Dialog's default back handling does not close it,
        // and touches outside are ignored too.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press is always forwarded to the activity after the dialog's own handling.
        activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A fully transparent window, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window spans the full width and takes the height its content needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.login_popup);
        try {
            LinearLayout layout = findViewById(R.id.mainLayoutDialog);
            // The layout keeps a margin below the given width: a width of 1080 gives a minimum of
            // 960 pixels; a missing view is only logged.
            layout.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView btnSignIn = findViewById(R.id.signInButton);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in is left to the fragment; this handler does not dismiss the dialog.
                fragment.signIn();
            }
        });
    }
}
