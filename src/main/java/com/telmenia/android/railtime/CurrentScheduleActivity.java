package com.telmenia.android.railtime;

import android.content.Intent;
import android.os.Bundle;

import b.m.o;

import app.ads.AnalyticsTracker;
import app.database.RailDataHelper;
import app.schedule.ui.BaseActivity;
import app.schedule.ui.CacheStateMapper;
import app.schedule.ui.ProgressResultReceiver;
import app.schedule.ui.ScheduleObserver;
import app.util.Outline;

import d.a.c_2;
import d.a.n;
import d.a.s.e.d.d_2;
import d.a.s.e.d.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentScheduleActivity extends BaseActivity implements ProgressResultReceiver.ProgressListener {
    public final d.a.p.a disposables = new d.a.p.a();
    public boolean onboardShown = false;

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the clock to the current time on each start, so the schedule reflects when the
        // screen returns.
        clock.setTime(System.currentTimeMillis());

        final n single =
                new d_2<>(
                        new d.a.s.e.d.a<>(RailDataHelper.getInstance(this)),
                        d.a.u.a.b)
                        .a(CacheStateMapper.INSTANCE);
        // Uses a direct conversion when the source supports it, otherwise wraps it.
        final c_2 stops = single instanceof d.a.s.c.a
                ? ((d.a.s.c.a) single).a()
                : new e_2<>(single);
        // The result is observed with this activity as the lifecycle owner, so updates stop with
        // it.
        new o<>(stops).d(
                this,
                new ScheduleObserver(this)
        );
        ((AnalyticsTracker) analytics.getTracker(this)).trackScreen("current");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the flag so onboarding isn't launched again after recreation.
            onboardShown = savedInstanceState.getBoolean("onboard-is-shown", false);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes subscriptions before the superclass tears down the activity.
        disposables.e();

        super.onDestroy();
    }

    public void showOnboarding(final String cause) {
        final AnalyticsTracker tracker;
        final JSONObject parms;
        // A repeat request only logs an event marked duplicate and does not start the activity
        // again.
        if (onboardShown) {
            tracker = (AnalyticsTracker) analytics.getTracker(this);
            parms = Outline.toJson((AnalyticsTracker.Properties) tracker.properties);
            try {
                parms.put("status", "duplicate");
            } catch (JSONException e) {
            }
        } else {
            startActivity(new Intent(this, OnboardActivity.class));
            // Set right after launching so later calls count as duplicates.
            onboardShown = true;
            tracker = (AnalyticsTracker) analytics.getTracker(this);
            parms = Outline.toJson((AnalyticsTracker.Properties) tracker.properties);
        }

        try {
            // The cause is logged for both first and duplicate requests.
            parms.put("cause", cause);
        } catch (JSONException e) { }

        tracker.client.g("onboarding", parms);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the onboarding flag survives recreation.
        outState.putBoolean("onboard-is-shown", onboardShown);

        FlushHelper.flush();
    }
}
