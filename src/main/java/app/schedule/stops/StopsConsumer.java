/*
 * Publishes a finished stop list to the view model and clears its loading flag.
 */
package app.schedule.stops;

import app.location.StopPoint;

import java.util.List;

public final class StopsConsumer implements io.reactivex.functions.Consumer<List<StopPoint>> {
    public final ScheduleViewModel model;

    public StopsConsumer(ScheduleViewModel model) {
        this.model = model;
    }

    @Override
    public final void accept(List<StopPoint> stopPoints) {
        // postValue works from any thread; observers receive the value later on the main thread.
        model.stops.postValue(stopPoints);
        model.loading.postValue(Boolean.FALSE);
    }
}
