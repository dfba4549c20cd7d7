/*
 * Shows a grid of departures between the user's home and city stations in one direction. The grid
 * is either live for the current moment or fixed at a timestamp passed in the arguments.
 * onCreateView sets the mode, direction and query arguments. Loader 2 fetches the saved station
 * names for the header, and loader 1 fetches departures into the adapter using queryArgs. In live
 * mode, onStart and swipe-to-refresh call refreshSchedule, which updates the date and time
 * arguments and restarts loader 1 when asked to or after five minutes, logging each reload. onStop
 * records when the fragment was left, so that a long absence scrolls the grid back to the top.
 */
package app.schedule.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.json.util.JsonHelper;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;
import app.station.names.StationNameFormatter;
import app.schedule.time.ScheduleClock;
import app.ui.decor.AlternatingRowDecoration;

import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.ScheduleContentProvider;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The minimum age of the last load before onStart reloads on its own; a manual refresh ignores
     * it.
     */
    public static final long REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    /**
     * If the fragment was stopped for longer than this, onStart scrolls the grid back to the first
     * row.
     */
    public static final long SCROLL_RESET_DELAY = TimeUnit.MINUTES.toMillis(15);
    public final ScheduleClock scheduleTime = new ScheduleClock();
    public final AnalyticsHolder analytics = new AnalyticsHolder();
    public ScheduleAdapter adapter;
    public boolean inbound;
    /**
     * The selection args for loader 1: the home and city column names, ordered by direction, then
     * the date, then the time in live mode only. Slots 2 and 3 hold "?" until updateQueryDates
     * fills them.
     */
    public String[] queryArgs;
    /**
     * False when a timestamp argument fixes the schedule to one moment; in that case the live
     * route, refresh and gradient decoration are all off.
     */
    public boolean isCurrent = true;
    /**
     * The moment in millis that the departures were last loaded for.
     */
    public long lastRefreshTime = 0;
    /**
     * Stays 0 until the first onStop, which keeps onStart from scrolling on the first start.
     */
    public long pausedAt = 0;
    public View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        long refreshTime = System.currentTimeMillis();
        // Fills the date and time slots before initLoader, because onCreateLoader hands queryArgs
        // to the loader.
        updateQueryDates(refreshTime);

        Loader<Cursor> loader = LoaderManager.getInstance(this).initLoader(1, null, this);
        // Reads the date and time back out of the loader's selection args. lastRefreshTime then
        // matches the moment the loader's data was queried for, which may be earlier if the loader
        // already existed.
        if (isCurrent && loader instanceof CursorLoader) {
            String[] args = ((CursorLoader) loader).getSelectionArgs();
            String date = args[2];
            String time = args[3];
            String[] dateParts = date.split("-"),
                    timeParts = time.split(":");
            Calendar loaderTime = Calendar.getInstance();

            int day = Integer.valueOf(dateParts[2]), intHours = Integer.valueOf(timeParts[0]);
            // schedule hours past midnight roll over into the next day
            if (intHours >= 24) {
                // Example: "25:10:00" on day 5 becomes hour 1 on day 6. Calendar is lenient by
                // default, so day 32 rolls into the next month.
                intHours %= 24;
                day += 1;
            }
            // Calendar months are zero-based, hence the minus one; the time zone is the device
            // default from Calendar.getInstance.
            loaderTime.set(Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]) - 1, day,
                    intHours, Integer.valueOf(timeParts[1]), Integer.valueOf(timeParts[2]));
            long loaderMillis = loaderTime.getTimeInMillis();

            lastRefreshTime = loaderMillis;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> ret;
        // Loader 1 loads departures from the live day-window route or, for a fixed timestamp, the
        // calendar-date route, with queryArgs as its selection args. Loader 2 loads the saved
        // stations. Any other id throws.
        if (id == 1) {
            ScheduleContentProvider.Route route = isCurrent ? ScheduleContentProvider.Route.MY_DAY_WINDOW
                    : ScheduleContentProvider.Route.MY_CAL_DATE;
            Uri uri = route.toUri();
            ret = new CursorLoader(getContext(), uri, null, null, queryArgs, null);
        } else if (id == 2) {
            Uri uri = ScheduleContentProvider.Route.MY_STATIONS.toUri();
            ret = new CursorLoader(getContext(), uri, null, null, null, null);
        } else {
            throw new IllegalArgumentException();
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View layout = inflater.inflate(R.layout.fragment_schedule_grid, container, false);
        rootView = layout;

        // Arguments are required: both modes read them without a null check.
        Bundle args = getArguments();
        {
            long timestamp = args.getLong("timestamp", 0);
            // A positive timestamp fixes the clock. frozen is cleared around setTime and set again
            // afterwards; updateQueryDates reads it to leave the adapter's time label alone.
            if (timestamp > 0) {
                scheduleTime.frozen = false;
                scheduleTime.setTime(timestamp);
                scheduleTime.frozen = true;
                isCurrent = false;
            } else {
                scheduleTime.frozen = false;
                scheduleTime.setTime(System.currentTimeMillis());
                isCurrent = true;
            }
        }
        inbound = args.getBoolean("direction_is_inbound", true);
        Context context = container.getContext();

        // Station names load at once, while the departures loader waits for onActivityCreated,
        // which runs after queryArgs exist.
        LoaderManager.getInstance(this).initLoader(2, null, this);

        String homeColumn = "home-station", cityColumn = "city-station";
        // An outbound direction reverses the order of the two column names in queryArgs.
        if (!inbound) {
            String tmp = homeColumn;
            homeColumn = cityColumn;
            cityColumn = tmp;
        }
        // Live mode needs both a date slot and a time slot, while fixed mode needs only a date;
        // updateQueryDates replaces the "?" entries before any load.
        if (isCurrent) {
            queryArgs = new String[]{homeColumn, cityColumn, "?", "?"};
        } else {
            queryArgs = new String[]{homeColumn, cityColumn, "?"};
        }
        RecyclerView grid = layout.findViewById(R.id.gridList);

        int barId = inbound ? R.color.grey_stripe_warm : R.color.grey_stripe_cool;
        PaintDrawable bg = new PaintDrawable(ContextCompat.getColor(context, barId));
        adapter = new ScheduleAdapter(inflater);
        grid.setHasFixedSize(true);
        grid.setAdapter(adapter);
        grid.addItemDecoration(new AlternatingRowDecoration(bg));
        if (isCurrent)
            grid.addItemDecoration(new GradientItemDecoration(getContext()));

        SwipeRefreshLayout refreshLayout = layout.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh only works in live mode.
        refreshLayout.setEnabled(isCurrent);
        refreshLayout.setOnRefreshListener(new RefreshListener(this, refreshLayout));

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Live mode reloads only if the last load is more than five minutes old. A return after
        // more than fifteen minutes away also scrolls to the first row; for example, a stop 20
        // minutes ago gives 20 > 15 and a scroll.
        if (isCurrent) {
            refreshSchedule(false);
            if (pausedAt > 0 && System.currentTimeMillis() - pausedAt > SCROLL_RESET_DELAY) {
                RecyclerView grid = rootView.findViewById(R.id.gridList);
                grid.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            // Departures go straight to the adapter.
            adapter.swapCursor(cursor);
        } else if (loader.getId() == 2) {
            StationNameFormatter formatter = new StationNameFormatter();

            final String thisCol = inbound ? "home-station" : "city-station";
            final String thatCol = inbound ? "city-station" : "home-station";

            // Rewinds first, because a loader may deliver the same cursor again after it has
            // already been read.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 names the station role and column 2 its display name; rows for any
                // other role are skipped.
                String column = cursor.getString(0);
                String name = cursor.getString(2);
                name = formatter.format(name);

                TextSwitcher switcher;
                // textView1 shows the station in the direction's first column, and textView2 shows
                // the other one.
                if (thisCol.equals(column)) {
                    switcher = rootView.findViewById(R.id.textView1);
                } else if (thatCol.equals(column)) {
                    switcher = rootView.findViewById(R.id.textView2);
                } else {
                    continue;
                }
                switcher.setText(name);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 1) {
            // Drops the departures cursor so the adapter no longer holds it; the station headers
            // keep their text.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Recorded for onStart's scroll-reset check.
        pausedAt = System.currentTimeMillis();
    }

    /**
     * Called with false from onStart and with true from a swipe.
     */
    public final void refreshSchedule(boolean isManual) {
        long currentTime = System.currentTimeMillis();
        updateQueryDates(currentTime);
        // reload when asked to, or automatically once the refresh interval has passed
        boolean useCache = !isManual && (currentTime - lastRefreshTime <= REFRESH_INTERVAL);
        // Example: with the last load at 12:00, an automatic call at 12:04 keeps the data (4
        // minutes ≤ 5), while one at 12:06 restarts the loader. A manual call always restarts it.
        if (!useCache) {
            LoaderManager.getInstance(this).restartLoader(1, null, this);
            AnalyticsTracker tracker = (AnalyticsTracker) analytics.getTracker(getContext());
            AnalyticsHolder.Event event = AnalyticsHolder.Event.REFRESH_UI;
            JSONObject properties = JsonHelper.toJson((AnalyticsTracker.NullTracker) tracker.tracker);
            // The event name is "category - action" when the event has a category, and just the
            // action otherwise.
            String eventName = event.category != null ? event.category + " - " + event.action : event.action;
            try {
                properties.put(AnalyticsHolder.EventKey.CAUSE.label, isManual ? "manual" : "auto");
            } catch (JSONException ignored) {
            }
            try {
                // The duration is the milliseconds since the previous load.
                properties.put(AnalyticsHolder.EventKey.DURATION.label, currentTime - lastRefreshTime);
            } catch (JSONException ignored) {
            }
            tracker.analytics.g(eventName, properties);
            // Only reloads move lastRefreshTime, so skipped checks do not push the next automatic
            // reload back.
            lastRefreshTime = currentTime;
        }
    }

    /**
     * Sets the clock to nowTime and rewrites the date slot of queryArgs, and in live mode the time
     * slot too. Dates come from the clock's offset calendar; for example, 5 March ends "-03-05" in
     * the hyphenated live form and "0305" in the compact fixed form.
     */
    public final void updateQueryDates(long nowTime) {
        scheduleTime.setTime(nowTime);

        // The adapter must already exist, so this may only run after onCreateView. A frozen clock
        // leaves the adapter's time label unchanged.
        if (!scheduleTime.frozen) {
            adapter.timeLabel = scheduleTime.formatTime();
        }

        if (isCurrent) {
            queryArgs[2] = String.format("%04d-%02d-%02d", scheduleTime.offset.get(Calendar.YEAR),
                    scheduleTime.offset.get(Calendar.MONTH) + 1, scheduleTime.offset.get(Calendar.DAY_OF_MONTH));
            queryArgs[3] = scheduleTime.formatTime();
        } else {
            queryArgs[2] = String.format("%04d%02d%02d", scheduleTime.offset.get(Calendar.YEAR),
                    scheduleTime.offset.get(Calendar.MONTH) + 1, scheduleTime.offset.get(Calendar.DAY_OF_MONTH));
        }
    }
}
