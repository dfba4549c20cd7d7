/*
 * Turns a stop pair and a location into a Direction by measuring each stop's straight-line
 * distance to the location and picking the nearer one.
 */
package app.location;

import android.location.Location;

public final class DirectionFunction implements io.reactivex.functions.BiFunction {

    public static final DirectionFunction INSTANCE = new DirectionFunction();

    @Override public final Object apply(Object first, Object second) {
        StopPair stops = (StopPair) first;
        Location location = (Location) second;

        float startDistance = stops.home.distanceTo(location);
        float endDistance = stops.city.distanceTo(location);

        // Equal distances fall through to OUTBOUND.
        if (startDistance < endDistance) {
            // closer to home: inbound
            return Direction.INBOUND;
        } else {
            return Direction.OUTBOUND;
        }
    }

}
