package app.common.json.util;

import app.ads.AnalyticsTracker;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Starts the property object of an analytics event.
 */
public final class JsonHelper {

    /**
     * The null tracker holds no default properties, so each event starts from an empty object;
     * fails like StationSelectionViewModel.logStationPick when the tracker is missing.
     */
    public static JSONObject toJson(AnalyticsTracker.NullTracker tracker) {
        // A null tracker throws NullPointerException here, before any property object is built.
        Objects.requireNonNull(tracker);
        return new JSONObject();
    }
}
