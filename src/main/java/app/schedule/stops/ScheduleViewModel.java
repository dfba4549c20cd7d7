package app.schedule.stops;

import android.app.Application;

import b.m.q;

import app.database.RailDataHelper;
import app.location.StopPoint;
import app.station.names.NameFormatter;
import app.station.names.SuffixStripper;

import com.telmenia.android.njrailtime.R;

import d.a.m;

import java.util.List;

/**
 * Holds the stop list and loading flag, plus what the stop query and sort steps read from it.
 */
public class ScheduleViewModel extends b.m.a {
    public final q<List<StopPoint>> stops = new q<>();
    public final q<Boolean> loading = new q<>();
    public final RailDataHelper database;
    public final NameFormatter stopNames;
    /**
     * Read from the all_stops string resource and used as the SQL passed to rawQuery.
     */
    public final String allStopsLabel;
    public final m scheduler;
    public final SortedStops cache;

    public final d.a.p.d_2 disposables = new d.a.p.d_2();

    public ScheduleViewModel(Application app) {
        super(app);
        this.cache = new SortedStops();
        this.stopNames = new SuffixStripper();
        this.database = RailDataHelper.getInstance(app);
        allStopsLabel = app.getResources().getString(R.string.all_stops);
        this.scheduler = d.a.u.a.b;
    }

    @Override
    public void a() {
        // Disposes pending subscriptions when the model is cleared, so late results don't reach a
        // dead model.
        d.a.s.a.b_2.a(disposables.b);
    }
}
