/*
 * Orders StopPoint objects by their name field with String.compareTo, which is case-sensitive, so
 * "Zebra" sorts before "apple". SortStopsFunction passes the shared INSTANCE to Arrays.sort.
 */
package app.schedule.stops;

import app.location.StopPoint;

import java.util.Comparator;

public final class ByNameComparator implements Comparator {
    public static final ByNameComparator INSTANCE = new ByNameComparator();

    public ByNameComparator(){}

    @Override
    public final int compare(Object o1, Object o2) {
        final StopPoint sp1;
        final StopPoint sp2;
        // reading the field makes sure SortedStops is initialized
        int unset = SortedStops.UNSET;
        return (sp1 = (StopPoint)o1).name.compareTo((sp2 = (StopPoint)o2).name);
    }
}
