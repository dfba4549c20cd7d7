/*
 * Sorts a stop list by name, records the sorted array in the view model's SortedStops cache and
 * returns a copy of it.
 */
package app.schedule.stops;

import app.location.StopPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SortStopsFunction implements io.reactivex.functions.Function<List<StopPoint>, List<StopPoint>> {
    public final ScheduleViewModel model;

    public SortStopsFunction(ScheduleViewModel model) {
        this.model = model;
    }

    @Override
    public final List<StopPoint> apply(List<StopPoint> stopPoints) {
        final SortedStops cache = model.cache;
        // Copying into an array leaves the caller's list untouched. Arrays.sort on objects is
        // stable, so stops with equal names keep their incoming order.
        final StopPoint[] stops = (StopPoint[])stopPoints.toArray(new StopPoint[0]);
        Arrays.sort(stops, ByNameComparator.INSTANCE);
        cache.stops = stops;
        final SortedStops cache2 = model.cache;

        // A new ArrayList is returned, so later changes to the list do not write through to the
        // cached array.
        return new ArrayList<>(Arrays.asList(cache2.stops));
    }
}
