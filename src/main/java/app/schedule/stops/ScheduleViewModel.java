/*
 * Holds the state of the stops screen across configuration changes: the stop list and a loading
 * flag as LiveData, plus the helpers that StopQuery, SortStopsFunction and StopsConsumer read
 * through their model field. Those three chain by type: an SQLiteDatabase becomes a stop list,
 * then a sorted list, then LiveData updates. Whatever subscription is set into the disposable slot
 * is disposed when the model is cleared.
 */
package app.schedule.stops;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.database.RailDataHelper;
import app.location.StopPoint;
import app.station.names.NameFormatter;
import app.station.names.SuffixStripper;

import com.telmenia.android.njrailtime.R;

import io.reactivex.Scheduler;

import java.util.List;

public class ScheduleViewModel extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData<List<StopPoint>> stops = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final RailDataHelper database;
    public final NameFormatter stopNames;
    public final String allStopsLabel;
    public final Scheduler scheduler;
    public final SortedStops cache;

    /**
     * SerialDisposable holds one subscription at a time, and setting a new one disposes the one it
     * replaces.
     */
    public final io.reactivex.disposables.SerialDisposable disposables = new io.reactivex.disposables.SerialDisposable();

    public ScheduleViewModel(Application app) {
        super(app);
        this.cache = new SortedStops();
        this.stopNames = new SuffixStripper();
        this.database = RailDataHelper.getInstance(app);
        allStopsLabel = app.getResources().getString(R.string.all_stops);
        this.scheduler = io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    protected void onCleared() {
        // After this the SerialDisposable stays disposed, and any subscription set into it later
        // is disposed at once.
        disposables.dispose();
    }
}
