/*
 * Maps a StopPair to one of its stops: the home stop when built with HOME, and the city stop for
 * any other kind.
 */
package app.schedule.ui;

import app.location.StopPair;

import io.reactivex.functions.Function;

public final class StationSelector implements Function {

    public final StopPair.StopKind stationSide;

    public StationSelector(StopPair.StopKind stationSide) {
        this.stationSide = stationSide;
    }

    @Override
    public final Object apply(Object t) {
        StopPair.StopKind stationSide = this.stationSide;

        StopPair pair = (StopPair) t;

        return (StopPair.StopKind.HOME == stationSide) ? pair.home : pair.city;
    }
}
