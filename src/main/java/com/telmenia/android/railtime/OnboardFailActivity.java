package com.telmenia.android.railtime;

import android.os.Bundle;

import b.b.c.h;

import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import com.telmenia.android.njrailtime.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardFailActivity extends h {

    public final AnalyticsHolder tracker = new AnalyticsHolder();

    @Override
    public void onStart() {
        super.onStart();
        ((AnalyticsTracker) tracker.getTracker(this)).screen("onboard fail");
        AnalyticsTracker analytics = (AnalyticsTracker) tracker.getTracker(this);
        AnalyticsHolder.AdEvent event = AnalyticsHolder.AdEvent.ONBOARD;
        JSONObject properties = new JSONObject();
        String name = event.category != null ? event.category + " - " + event.label : event.label;
        try {
            properties.put(AnalyticsHolder.EventKey.STATUS.key, "fail");
        } catch (JSONException e) {
        }
        analytics.client.track(name, properties);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_fail);
    }
}
