/*
 * Consumes a location timeout by sending a "location" analytics event with status "timeout". The
 * event is built on the tracker's base JSON properties, and the emitted value is not read.
 */
package app.schedule.ui;

import app.common.json.util.JsonHelper;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationTimeoutHandler implements Consumer {

    public final AnalyticsHolder.Tracker analytics;

    public LocationTimeoutHandler(AnalyticsHolder.Tracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void accept(Object t) {
        AnalyticsHolder.Tracker tracker = analytics;

        // The cast assumes the holder's tracker is an AnalyticsTracker; any other implementation
        // throws ClassCastException here.
        AnalyticsTracker analyticsTracker = (AnalyticsTracker) tracker;
        JSONObject properties = JsonHelper.toJson((AnalyticsTracker.NullTracker) analyticsTracker.tracker);
        try {
            properties.put("status", "timeout");
        } catch (JSONException ignored) {
        }
        analyticsTracker.analytics.g("location", properties);
    }
}
