/*
 * Finishes onboarding when run. If both a home and a city station are picked, it requests coarse
 * location permission if that is not yet granted, saves the pair through the schedule content
 * provider, logs the picks to analytics and closes the activity. Otherwise it disables the given
 * view. doRegister reads the station ids and names from the activity's view model, so those must
 * be set before it runs.
 */
package app.schedule.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.json.util.JsonHelper;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import com.telmenia.android.railtime.OnboardActivity;
import com.telmenia.android.railtime.ScheduleContentProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnboardingCompleteAction implements java.lang.Runnable {

    public final OnboardActivity activity;
    public final StationSelectionViewModel.StationState settings;
    public final View view;

    public OnboardingCompleteAction(OnboardActivity activity, StationSelectionViewModel.StationState settings, View v) {
        this.activity = activity;
        this.settings = settings;
        this.view = v;
    }

    @Override
    public final void run() {
        OnboardActivity activity = this.activity;
        StationSelectionViewModel.StationState settings = this.settings;
        View v = this.view;

        // Both flags must be true. With only one station chosen, the view is disabled and the
        // activity stays open.
        if (settings.hasCity && settings.hasHome) {
            doRegister(activity);

            activity.finish();
        } else {
            v.setEnabled(false);
        }
    }

    static void doRegister(OnboardActivity activity) {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        // The permission is only requested, not awaited. Its result arrives later on the activity
        // with request code 0, while saving and logging go on at once.
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }

        ContentValues values = new ContentValues();
        // The ids are stored as strings under the keys "home" and "city" in a single insert on the
        // MY_STATIONS route.
        values.put("home", Integer.toString(activity.viewModel.homeStationId));
        values.put("city", Integer.toString(activity.viewModel.cityStationId));
        activity.getContentResolver().insert(ScheduleContentProvider.Route.MY_STATIONS.toUri(), values);

        AnalyticsHolder.Tracker tracker = activity.tracker.getTracker(activity);
        activity.viewModel.logStationPick(tracker, "home", activity.viewModel.homeStationName);
        activity.viewModel.logStationPick(tracker, "city", activity.viewModel.cityStationName);
        // trackStations and the base JSON both need the concrete AnalyticsTracker; any other
        // Tracker type throws ClassCastException.
        AnalyticsTracker analyticsTracker = (AnalyticsTracker) tracker;
        analyticsTracker.trackStations(activity.viewModel.homeStationName, activity.viewModel.cityStationName);
        JSONObject properties = JsonHelper.toJson((AnalyticsTracker.NullTracker) analyticsTracker.tracker);
        try {
            properties.put("status", "complete");
        } catch (JSONException ignored) {
        }
        analyticsTracker.analytics.g("onboarding", properties);
    }
}
