/*
 * A named station point with coordinates that can measure its distance to a device location.
 */
package app.location;

import android.location.Location;

/**
 * POJO for station location
 */
public class StopPoint {
    public final int index;
    public final String name;
    public final double latitude;
    public final double longitude;

    public StopPoint(int index, String name, double latitude, double longitude) {
        this.index = index;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float distanceTo(Location location) {
        float[] arr = new float[1];
        // distanceBetween writes the distance in meters into slot 0; a one-slot array asks for
        // that distance only, without bearings.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, arr);
        return arr[0];
    }
}
