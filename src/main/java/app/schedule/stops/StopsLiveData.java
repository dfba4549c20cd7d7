package app.schedule.stops;

import b.o.b.q;

import app.location.StopPoint;

/**
 * Item type is StopPoint.
 */
public class StopsLiveData extends q.d_2<StopPoint> {
}
