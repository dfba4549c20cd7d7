package app.schedule.stops;

import app.location.StopPoint;

// holds the most recently sorted stops
public class SortedStops {
    /**
     * Null until a sort has stored results.
     */
    public StopPoint[] stops;

    public static final int UNSET;

    static {
        UNSET = 0;
    }

    public SortedStops(){
        stops = null;
    }
}
