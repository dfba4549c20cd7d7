package app.location;

import android.location.Location;

public final class DirectionFunction implements d.a.r.b_2 {

    public static final DirectionFunction INSTANCE = new DirectionFunction();

    /**
     * Picks the direction from whichever favorite stop is nearer; a tie gives OUTBOUND.
     */
    @Override public final Object a(Object first, Object second) {
        StopPair stops = (StopPair) first;
        Location location = (Location) second;

        float startDistance = stops.home.distanceTo(location);
        float endDistance = stops.city.distanceTo(location);

        if (startDistance < endDistance) {
            // closer to home: inbound
            return Direction.INBOUND;
        } else {
            return Direction.OUTBOUND;
        }
    }

}
