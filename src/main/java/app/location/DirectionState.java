package app.location;

import b.m.q;

/**
 * Holds the latest direction, the first error and how many directions have arrived.
 */
public class DirectionState {
    public final q<Direction> direction = new q<>();
    public final q<Throwable> error = new q<>();

    public int count = 0;
}
