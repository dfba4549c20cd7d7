/*
 * Consumes a map navigation Intent. It starts the intent if some installed activity can handle it,
 * and otherwise shows a short toast. In both cases it logs a "map navigation" analytics event that
 * records which pager page was showing and whether the launch succeeded.
 */
package app.schedule.ui;

import android.content.Intent;
import android.widget.Toast;

import app.common.json.util.JsonHelper;
import app.ads.AnalyticsTracker;

import com.telmenia.android.njrailtime.R;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public final class NavigationResultHandler implements Consumer {

    public final BaseActivity activity;

    public NavigationResultHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object t) {
        BaseActivity activity = this.activity;

        Intent navIntent = (Intent) t;

        AnalyticsTracker tracker = (AnalyticsTracker) activity.analytics.getTracker(activity);
        JSONObject properties = JsonHelper.toJson((AnalyticsTracker.NullTracker) tracker.tracker);
        // Pager page 0 is reported as "home" and any other page as "city"; status is filled in by
        // the branch below.
        String stationKey = activity.pager.getCurrentItem() == 0 ? "home" : "city", status;
        try {
            properties.put("station end", stationKey);
        } catch (JSONException ignored) {
        }
        // Checking resolveActivity first avoids an ActivityNotFoundException when nothing can
        // handle the intent.
        if (navIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(navIntent);
            status = "success";
        } else {
            Toast.makeText(activity, R.string.error_no_map, Toast.LENGTH_SHORT).show();
            status = "failure";
        }
        try {
            properties.put("status", status);
        } catch (JSONException ignored) {
        }
        tracker.analytics.g("map navigation", properties);
    }
}
