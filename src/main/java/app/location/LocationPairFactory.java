/*
 * Pairs a stop pair and a location into the fragment's inner StopLocation value; apply expects a
 * StopPair first and a Location second, or the casts throw.
 */
package app.location;

import android.location.Location;

import com.telmenia.android.railtime.location.DebugLocationFragment;

public final class LocationPairFactory implements io.reactivex.functions.BiFunction {

    public final DebugLocationFragment fragment;

    @Override
    public final Object apply(Object first, Object second) {
        StopPair stops = (StopPair) first;
        Location location = (Location) second;
        // The qualified new binds each StopLocation to the fragment this factory holds.
        return fragment.new StopLocation(stops, location);
    }

    public LocationPairFactory(DebugLocationFragment fragment) {
        this.fragment = fragment;
    }
}
