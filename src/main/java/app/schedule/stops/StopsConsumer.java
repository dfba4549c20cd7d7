package app.schedule.stops;

import app.location.StopPoint;

import java.util.List;

/**
 * Publishes the loaded stops, then clears the loading flag in that order.
 */
public final class StopsConsumer implements d.a.r.c_2<List<StopPoint>> {
    public final ScheduleViewModel model;

    public StopsConsumer(ScheduleViewModel model) {
        this.model = model;
    }

    @Override
    public final void a(List<StopPoint> stopPoints) {
        model.stops.g(stopPoints);
        model.loading.g(Boolean.FALSE);
    }
}
