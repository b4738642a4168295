/*
 * Stand-in for the one-time purchase library's PremiumOneTime screen (com.aravind.onetimepurchase, not served). It shows
 * the one-time offer for the extras it is sent (packageId, fromOneTimeNotifiacation, fromOneTimeArticle). There is no
 * store here: buying answers unpaid. Closing it (button or back) asks the app for a reminder through the NotifyListener
 * and hands back through the FinishListener given to OneTimeSetup.init.
 */
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import general.knowledge.education.quiz.R;

public class PremiumOneTime extends Activity {

    public interface NotifyListener {
        void onNotify();
    }

    private boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onetime_premium);

        final String packageId = getIntent().getStringExtra("packageId");
        TextView headline = findViewById(R.id.onetime_headline);
        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
            headline.setText(R.string.onetime_headline_notification);
        } else if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
            headline.setText(R.string.onetime_headline_article);
        } else {
            headline.setText(R.string.onetime_headline);
        }

        final TextView status = findViewById(R.id.onetime_status);
        findViewById(R.id.onetime_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PremiumOneTime", "purchase of the one-time offer for " + packageId + ": no store, unpaid");
                status.setText(R.string.onetime_unpaid);
                status.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.onetime_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (OneTimeSetup.notifyListener != null) {
            OneTimeSetup.notifyListener.onNotify();
        }
        finish();
        if (OneTimeSetup.finishListener != null) {
            OneTimeSetup.finishListener.onFinish(this);
        }
    }
}
