/*
 * Holds one lazily created tracker, built from the global_tracker1 XML on the first getTracker
 * call and reused afterwards.
 */
package com.ixnonor.crafts;

import android.app.Application;

import general.knowledge.education.quiz.R;

import m6.d_2;
import m6.k_2;

public class AnalyticsApplication extends Application {

    private k_2 tracker;

    public synchronized k_2 getTracker(){
        if(tracker == null){
            d_2 analytics = d_2.k(this);
            tracker = analytics.m(R.xml.global_tracker1);
        }

        return tracker;
    }
}
