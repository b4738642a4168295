/*
 * Stand-in for Google Analytics v4's Tracker (play-services-analytics is not served): it logs each hit it is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", name + " " + hit);
    }
}
