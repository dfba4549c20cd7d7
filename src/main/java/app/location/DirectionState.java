/*
 * Holds LiveData outputs for the direction stream, plus a count of directions delivered so far.
 */
package app.location;

import androidx.lifecycle.MutableLiveData;

public class DirectionState {
    public final MutableLiveData<Direction> direction = new MutableLiveData<>();
    public final MutableLiveData<Throwable> error = new MutableLiveData<>();

    public int count = 0;
}
