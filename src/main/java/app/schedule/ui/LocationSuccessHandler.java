/*
 * Consumes a successful location result by sending a "location" analytics event with status
 * "success". The emitted value itself is never read. The properties start from the tracker's base
 * JSON, and the tracker must be an AnalyticsTracker.
 */
package app.schedule.ui;

import app.common.json.util.JsonHelper;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationSuccessHandler implements Consumer {

    public final AnalyticsHolder.Tracker analytics;

    public LocationSuccessHandler(AnalyticsHolder.Tracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void accept(Object t) {
        AnalyticsHolder.Tracker analytics = this.analytics;

        AnalyticsTracker tracker = (AnalyticsTracker) analytics;
        JSONObject properties = JsonHelper.toJson((AnalyticsTracker.NullTracker) tracker.tracker);
        // A JSONException here is ignored, so the event goes out without the status key.
        try {
            properties.put("status", "success");
        } catch (JSONException ignored) {
        }
        tracker.analytics.g("location", properties);
    }
}
