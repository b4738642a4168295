/*
 * Runs a signup form that checks the email and username, sends a signup POST to the server with
 * Ion and closes when the request succeeds. onCreate binds the views and routes button clicks to
 * submitSignup. submitSignup calls validateForm first and hands off to onSignupFailed if it fails.
 * Otherwise it disables the button, builds the form parameters and sends them. The asynchronous
 * callback re-enables the button and then either shows a retry message or finishes the activity.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import general.knowledge.education.quiz.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.koushikdutta.ion.Ion;

public class SignupActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Bound in onCreate and null before it, so submitSignup and validateForm may only run after
     * onCreate.
     */
    EditText userNameInput;
    EditText firstNameInput;
    EditText secondNameInput;
    EditText addressInput;
    EditText emailInput;
    EditText mobileInput;
    EditText passwordInput;
    EditText reEnterPasswordInput;

    Button signupButton;
    TextView loginLink;

    /**
     * Both are overwritten on every submission that passes validation; fullName joins first and
     * second name with a space, e.g. "Ann" and "Lee" give "Ann Lee", and an empty second name
     * leaves a trailing space ("Ann ").
     */
    String categoryRequest;
    String fullName;

    /**
     * Reached from submitSignup when validateForm returns false, before the button has been
     * disabled, so the toast is the visible effect there.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();

        signupButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Portrait is requested before super.onCreate and before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        //Initializing all view objects
        userNameInput = (EditText) findViewById(R.id.user_name);
        firstNameInput = (EditText) findViewById(R.id.input_name);
        secondNameInput = (EditText) findViewById(R.id.input_second_name);
        addressInput = (EditText) findViewById(R.id.input_address);
        emailInput = (EditText) findViewById(R.id.input_email);
        mobileInput = (EditText) findViewById(R.id.input_mobile);
        passwordInput = (EditText) findViewById(R.id.input_password);
        reEnterPasswordInput = (EditText) findViewById(R.id.input_reEnterPassword);
        signupButton = (Button) findViewById(R.id.btn_signup);
        loginLink = (TextView) findViewById(R.id.link_login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });

    }

    public void submitSignup() {

        // validateForm has already put error messages on the offending fields, so only the toast
        // is added here.
        if (!validateForm()) {
            onSignupFailed();
            return;
        }

        // Stays disabled until the request callback runs, so repeated taps cannot queue several
        // signups while one is pending.
        signupButton.setEnabled(false);
        final String name = firstNameInput.getText().toString().trim();
        final String secondName = secondNameInput.getText().toString().trim();
        final String username = userNameInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String reEnterPassword = reEnterPasswordInput.getText().toString().trim();
        categoryRequest = username;
        fullName = name + " " + secondName;

        // Each field value is a one-element list; the username goes under the key
        // categoryRequest.
        Map<String, List<String>> bodyParameters = new HashMap<>();
        bodyParameters.put("action", Arrays.asList("signup"));
        bodyParameters.put("email", Arrays.asList(email));
        bodyParameters.put("categoryRequest", Arrays.asList(username));
        // The newsletter flag is sent as the string "1" when the checkbox is ticked and "0"
        // otherwise.
        if (((CheckBox) findViewById(R.id.checkbox_verify)).isChecked())
            bodyParameters.put("newsletter", Arrays.asList("1"));
        else
            bodyParameters.put("newsletter", Arrays.asList("0"));
        // The package name tells the server which app the signup came from.
        bodyParameters.put("appname", Arrays.asList(getPackageName()));
        // The request is a POST whose fields travel as form body parameters; the "bolton" header carries the
        // value of the colour string resource.
        Builders.Any.B builder = Ion
                .with(getApplicationContext())
                .load("POST", getString(R.string.server_base_url) + "otherapps/videoFeeds/makeup_json.php")
                .setHeader("bolton", getString(R.string.colour));

        // The body is parsed as JSON, but only the exception argument decides the outcome; the
        // parsed result is not read.
        builder.setBodyParameters(bodyParameters)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request (network or server) keeps the form open with a
                        // message, so the user can send it again; otherwise the activity closes.
                        // Each step has its own try so a failure re-enabling the button still lets
                        // finish run.
                        try {
                            signupButton.setEnabled(true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (e != null) {
                            Toast.makeText(getBaseContext(), "Try again later", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            SignupActivity.this.finish();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                });

    }

    public boolean validateForm() {
        boolean valid = true;
        String username = userNameInput.getText().toString().trim();
        String name = firstNameInput.getText().toString();
        String secondName = secondNameInput.getText().toString();
        String address = addressInput.getText().toString();
        String email = emailInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        String reEnterPassword = reEnterPasswordInput.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        if(username.isEmpty()){
            userNameInput.setError("Cannot be empty");
            valid = false;
        } else {
            userNameInput.setError(null);
        }


        return valid;
    }
}
