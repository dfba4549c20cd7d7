/*
 * Immutable pair of the home and city StopPoints that the direction and debug code measure
 * against.
 */
package app.location;

/**
 * POJO for favorite stations pair
 */
public class StopPair
{
    public enum StopKind {
        HOME,
        CITY,
    }


    public StopPair(StopPoint home, StopPoint city) {
        this.home = home;
        this.city = city;
    }

    public final StopPoint home;
    public final StopPoint city;
}
