/*
 * Redraws a debug info panel each time a new stop-and-location value arrives. It clears the
 * panel's rows, then adds rows for the coordinates, the fix time, the distance to each stop in
 * miles, and the direction, using the same nearer-stop rule as DirectionFunction.
 */
package app.location;

import android.location.Location;

import androidx.lifecycle.Observer;

import com.telmenia.android.railtime.location.DebugLocationFragment;

import java.util.Date;

public final class LocationObserver implements Observer {

    /**
     * Converts meters to miles, applied to the meter distances from StopPoint.distanceTo.
     */
    private static final double MILES_PER_METER = 0.000621371;

    @Override public final void onChanged(Object value) {
        DebugLocationFragment.StopLocation update = (DebugLocationFragment.StopLocation) value;

        // Clearing first keeps rows from piling up across updates.
        fragment.owner.infoLayout.removeAllViews();

        StopPoint starting = update.stops.home;
        StopPoint destination = update.stops.city;
        Location location = update.location;

        float startDistance = starting.distanceTo(location);
        float endDistance = destination.distanceTo(location);

        DebugLocationFragment.addRow(fragment.owner, "Latitude", Double.toString(location.getLatitude()));
        DebugLocationFragment.addRow(fragment.owner, "Longitude", Double.toString(location.getLongitude()));
        DebugLocationFragment.addRow(fragment.owner, "Time", new Date(location.getTime()).toString());
        // For example, 1609 m times the factor is about 0.9998, which prints as "1.00mi" (width at
        // least 4, two decimals).
        DebugLocationFragment.addRow(fragment.owner, starting.name, String.format("%4.2fmi", startDistance * MILES_PER_METER));
        DebugLocationFragment.addRow(fragment.owner, destination.name, String.format("%4.2fmi", endDistance * MILES_PER_METER));

        String direction;
        if (startDistance < endDistance) {
            // closer to home: inbound
            direction = "inbound";
        } else {
            direction = "outbound";
        }
        DebugLocationFragment.addRow(fragment.owner, "Direction", direction);
    }

    public LocationObserver(DebugLocationFragment.LocationDisplay fragment) {
        this.fragment = fragment;
    }

    public final DebugLocationFragment.LocationDisplay fragment;
}
