/*
 * Observes location errors through LiveData. Each emitted Throwable is logged as a failed
 * "location" analytics event, with its message when one is present, and the user is shown a long
 * toast. The tracker is cast to AnalyticsTracker, so a Tracker of any other type throws
 * ClassCastException.
 */
package app.schedule.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.common.json.util.JsonHelper;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.CurrentScheduleActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationErrorHandler implements Observer {

    public final CurrentScheduleActivity activity;
    public final AnalyticsHolder.Tracker analytics;

    public LocationErrorHandler(CurrentScheduleActivity activity, AnalyticsHolder.Tracker analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    @Override
    public final void onChanged(Object t) {
        CurrentScheduleActivity activity = this.activity;
        AnalyticsHolder.Tracker analytics = this.analytics;
        Throwable throwable = (Throwable) t;

        AnalyticsTracker tracker = (AnalyticsTracker) analytics;
        // The event properties start from the tracker's base JSON, and status and the error
        // message are added on top.
        JSONObject properties = JsonHelper.toJson((AnalyticsTracker.NullTracker) tracker.tracker);
        // A JSONException from put is swallowed, so the event is still sent without that key.
        try {
            properties.put("status", "fail");
        } catch (JSONException ignored) {
        }
        // A null value still reports failure and shows the toast, but without an error message.
        if (null != throwable) {
            String message = throwable.getMessage();
            try {
                properties.put("error message", message);
            } catch (JSONException ignored) {
            }
        }
        tracker.analytics.g("location", properties);
        Toast.makeText(activity, R.string.location_error, Toast.LENGTH_LONG).show();
    }
}
