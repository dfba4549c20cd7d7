package app.schedule.ui;

import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A Shared ViewModel for handling user state during onboarding
 */


public class StationSelectionViewModel extends androidx.lifecycle.ViewModel {

    /**
     * The current state of user station selection
     */
    public enum StationState {
        /**
         * Haven't selected any stations yet
         */
        HAVE_NONE (false, false),
        /**
         * Have selected a home station
         */
        HAVE_HOME (true, false),
        /**
         * Have selected a city station
         */

        HAVE_CITY (false, true),
        /**
         * Have selected both home and city stations
         */
        HAVE_BOTH (true, true);

        public final boolean hasHome;
        public final boolean hasCity;
        StationState(boolean hasHome, boolean hasCity) {
            this.hasHome = hasHome;
            this.hasCity = hasCity;
        }
    }

    /**
     * Used to track analytics
     */
    public final void logStationPick(AnalyticsHolder.Tracker tracker, String stationEnd, String stationName) {
        AnalyticsTracker analyticsTracker = (AnalyticsTracker) tracker;
        // Fails with a cast or null error unless the inner tracker is a non-null NullTracker.
        Objects.requireNonNull((AnalyticsTracker.NullTracker) analyticsTracker.tracker);
        JSONObject properties = new JSONObject();
        // Each put is guarded on its own, so a rejected value drops only its own key.
        try {
            properties.put("station end", stationEnd);
        } catch (JSONException ignored) {
        }
        try {
            properties.put("station name", stationName);
        } catch (JSONException ignored) {
        }
        try {
            properties.put("is onboarding", true);
        } catch (JSONException ignored) {
        }
        // The event always carries "is onboarding" set to true.
        analyticsTracker.analytics.g("pick station", properties);
    }

    /**
     * The observable station state, so the UI can reflect any change to it.
     */
    public final androidx.lifecycle.MutableLiveData<StationState> state = new androidx.lifecycle.MutableLiveData<StationState>();

    /**
     * station name
     */
    public String homeStationName;
    /**
     * station id
     */
    public int homeStationId;

    /**
     * Whether we've got a home station yet.
     */
    public boolean hasHome = false;

    /**
     * station name
     */
    public String cityStationName;

    /**
     * station id
     */
    public int cityStationId;
    /**
     * Whether we've got a city station yet.
     */
    public boolean hasCity = false;

    /**
     * Must be called after changing hasHome or hasCity. Setting the flags alone does not notify
     * observers.
     */
    public final void updateState() {
        StationState state;
        if (hasHome && hasCity) {
            state = StationState.HAVE_BOTH;
        } else if (hasHome) {
            state = StationState.HAVE_HOME;
        } else if (hasCity) {
            state = StationState.HAVE_CITY;
        } else {
            state = StationState.HAVE_NONE;
        }
        // The value reaches observers on the main thread, so this may run on any thread.
        this.state.postValue(state);
    }

}
