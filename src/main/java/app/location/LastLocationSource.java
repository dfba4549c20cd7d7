/*
 * Feeds an Observable with device locations from the best enabled low-power provider. subscribe
 * emits the cached fix if there is one. It then either completes, when useLastKnown is set and
 * that fix is under MAX_AGE_MS old, or requests one fresh fix, which SingleUpdateListener emits
 * before completing the stream. With no matching provider the stream completes empty.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * Emits the last known location, then a single location update unless the last known
 * location is recent enough and useLastKnown is set
 */
public class LastLocationSource implements io.reactivex.ObservableOnSubscribe<Location> {

    public final LocationManager locationManager;
    public final Criteria criteria;

    public final boolean useLastKnown;

    public LastLocationSource(Context context, boolean useLastKnown) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        this.criteria = new Criteria();
        this.useLastKnown = useLastKnown;
        this.criteria.setPowerRequirement(Criteria.POWER_LOW);
    }

    public static class ProviderUnavailableException extends RuntimeException {
        public ProviderUnavailableException(int status) {
        }
    }

    public static class SingleUpdateListener implements LocationListener {

        public SingleUpdateListener(io.reactivex.ObservableEmitter<Location> emitter) {
            this.emitter = emitter;
        }

        public final io.reactivex.ObservableEmitter<Location> emitter;

        /**
         * Completing right after the fix means this listener adds at most one item to the stream.
         */
        @Override public void onLocationChanged(Location location) {
            emitter.onNext(location);
            emitter.onComplete();
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {

            // Only the two unavailable statuses end the stream with an error; any other status,
            // such as AVAILABLE, is ignored.
            switch (status) {
                default:
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                case LocationProvider.OUT_OF_SERVICE:
                    emitter.onError(new ProviderUnavailableException(status));
                    break;
            }
        }

        @Override public void onProviderEnabled(String provider) {

        }

        @Override public void onProviderDisabled(String provider) {

        }
    }


    /**
     * A cached fix younger than these ten minutes ends the stream early when useLastKnown is set.
     */
    public static final long MAX_AGE_MS = TimeUnit.MINUTES.toMillis(10);

    @SuppressLint("MissingPermission")
    @Override public void subscribe(io.reactivex.ObservableEmitter<Location> emitter) {

        LocationManager lm = locationManager;

        // The true flag limits the choice to enabled providers that meet the low-power criteria.
        String provider = lm.getBestProvider(criteria, true);
        if (provider == null) {
            // just quietly return no updates
            emitter.onComplete();
            return;
        }

        Location location = lm.getLastKnownLocation(provider);
        if (location != null) {
            // The cached fix is emitted even when it is stale or useLastKnown is false, and a
            // fresh fix follows it. For example, a fix 3 minutes old is under 10 minutes, so the
            // stream completes with one item. A fix 12 minutes old is followed by a requested
            // update.
            emitter.onNext(location);
            if (useLastKnown) {
                if (System.currentTimeMillis() - location.getTime() < MAX_AGE_MS) {
                    emitter.onComplete();
                    return;
                }
            }
        }

        final SingleUpdateListener listener = new SingleUpdateListener(emitter);
        // The listener is removed when the stream ends or is disposed before a fix arrives.
        emitter.setCancellable(() -> lm.removeUpdates(listener));
        // A null Looper delivers the callback on the calling thread's looper.
        lm.requestSingleUpdate(criteria, listener, null);
    }
}
