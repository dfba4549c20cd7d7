/*
 * Shows the screen reached when onboarding fails and reports it. Each onStart logs an "onboard
 * fail" screen view, then an ONBOARD event whose status property is "fail".
 */
package com.telmenia.android.railtime;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import com.telmenia.android.njrailtime.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardFailActivity extends AppCompatActivity {

    public final AnalyticsHolder tracker = new AnalyticsHolder();

    @Override
    public void onStart() {
        super.onStart();
        ((AnalyticsTracker) tracker.getTracker(this)).trackScreen("onboard fail");
        AnalyticsTracker analytics = (AnalyticsTracker) tracker.getTracker(this);
        AnalyticsHolder.Event event = AnalyticsHolder.Event.ONBOARD;
        JSONObject properties = new JSONObject();
        // The name is "category - action", or just the action when category is null. A
        // JSONException on the put is dropped, and the event is sent anyway.
        String name = event.category != null ? event.category + " - " + event.action : event.action;
        try {
            properties.put(AnalyticsHolder.EventKey.STATUS.label, "fail");
        } catch (JSONException e) {
        }
        analytics.analytics.g(name, properties);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_fail);
    }
}
