/*
 * Consumes a StopPair by passing the names of its home and city stops to the tracker's
 * trackStations; the tracker must be an AnalyticsTracker.
 */
package app.schedule.ui;

import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;
import app.location.StopPair;

import io.reactivex.functions.Consumer;

public final class StationPairConsumer implements Consumer {

    public final AnalyticsHolder.Tracker analytics;

    public StationPairConsumer(AnalyticsHolder.Tracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void accept(Object t) {
        AnalyticsHolder.Tracker analytics = this.analytics;

        StopPair pair = (StopPair) t;

        ((AnalyticsTracker) analytics).trackStations(pair.home.name, pair.city.name);
    }
}
