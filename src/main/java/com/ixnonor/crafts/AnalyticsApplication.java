/*
 * Holds one lazily created tracker, built from the global_tracker1 XML on the first getTracker
 * call and reused afterwards.
 */
package com.ixnonor.crafts;

import android.app.Application;

import general.knowledge.education.quiz.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    private Tracker tracker;

    public synchronized Tracker getTracker(){
        if(tracker == null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker1);
        }

        return tracker;
    }
}
