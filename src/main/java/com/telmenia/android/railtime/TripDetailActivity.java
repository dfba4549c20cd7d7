/*
 * Shows the stops and departure times of one trip, whose id arrives as the "trip_id" extra.
 * onCreate starts two loaders on ScheduleContentProvider. Loader 0 queries the DETAIL route for
 * the stop rows that StopAdapter binds, and loader 1 queries the TRAIN route for the train number
 * shown as the toolbar title. Both pass the trip id as the sole selection argument. On API 21 and
 * later, the enter transition is postponed until the stop cursor has arrived.
 */
package com.telmenia.android.railtime;

import android.database.Cursor;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.schedule.ui.TransitionStarter;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;
import app.station.names.StationNameFormatter;
import app.station.names.TimeFormatter;
import app.ui.decor.AlternatingRowDecoration;

import com.telmenia.android.njrailtime.R;

public class TripDetailActivity extends AppCompatActivity implements androidx.loader.app.LoaderManager.LoaderCallbacks {

    public final AnalyticsHolder tracker = new AnalyticsHolder();
    public RecyclerView list;
    public StopAdapter adapter;
    public String tripId;


    public class StopAdapter extends RecyclerView.Adapter {

        /**
         * Null until loader 0 delivers and again after a reset. getItemCount reports 0 while it is
         * null.
         */
        public Cursor cursor;
        public int timeColumn;
        public int nameColumn;
        public final TimeFormatter timeFormatter;
        public final StationNameFormatter nameFormatter;

        public StopAdapter() {
            timeFormatter = new TimeFormatter(getResources());
            nameFormatter = new StationNameFormatter();
        }

        @Override
        public int getItemCount() {
            return cursor==null? 0 : cursor.getCount();
        }

        public class StopHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final TextView timeView;
            public StopHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.textView1);
                timeView = (TextView) itemView.findViewById(R.id.textView2);
            }
        }

        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            if (cursor != null) {
                // Column indexes are looked up by name once per new cursor rather than once per
                // row, and a missing column yields -1. They keep their old values when the cursor
                // is null, when the count is 0 and nothing is bound.
                timeColumn = cursor.getColumnIndex("departure_time");
                nameColumn = cursor.getColumnIndex("stop_name");
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StopHolder stopHolder = (StopHolder) holder;

            if (cursor.moveToPosition(position)) {
                String name = cursor.getString(nameColumn);
                // The stop name passes through StationNameFormatter, and the raw departure_time
                // text passes through TimeFormatter, which was built from the activity's
                // resources.
                stopHolder.nameView.setText(nameFormatter.format(name));

                String time = cursor.getString(timeColumn);
                CharSequence formattedTime = timeFormatter.format(time);
                stopHolder.timeView.setText(formattedTime);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_detail_row, parent, false));
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader loader, Object result) {
        Cursor data = (Cursor) result;
        int id = loader.getId();
        switch (id) {
            case 0:
                adapter.swapCursor(data);
                // The pre-draw listener is added only after the cursor is in the adapter, pairing
                // with postponeEnterTransition in onCreate.
                list.getViewTreeObserver().addOnPreDrawListener(new TransitionStarter(this));
                break;
            case 1:
                String title = null;
                // Only the first column of the first row is used, and an empty cursor sets a null
                // title. The action bar must exist, as it is dereferenced without a check.
                if (data.moveToFirst()) {
                    title = getString(R.string.train_number, data.getString(0));
                }
                getSupportActionBar().setTitle(title);
                break;
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader loader) {
        int id = loader.getId();
        // Only loader 0 leaves a cursor in the UI. Loader 1's result is copied into the title, so
        // nothing needs clearing for it.
        if (id == 0) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // tripId is read here, so it must be set before initLoader runs. The array
                // supplies the provider's selection arguments, while the null projection,
                // selection and sort order go unused there.
                return new androidx.loader.content.CursorLoader(this, ScheduleContentProvider.Route.DETAIL.toUri(),  null, null, new String[] { tripId }, null);
            case 1:
                return new androidx.loader.content.CursorLoader(this, ScheduleContentProvider.Route.TRAIN.toUri(), null, null, new String[] { tripId }, null);
            default:
                throw new UnsupportedOperationException("Invalid ID");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        list = (RecyclerView) findViewById(R.id.gridList);
        adapter = new StopAdapter();
        list.setAdapter(adapter);
        list.addItemDecoration(new AlternatingRowDecoration(new PaintDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.grey_stripe_neutral))));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This must come before initLoader, because onCreateLoader reads tripId when it creates
        // each loader.
        tripId = getIntent().getStringExtra("trip_id");
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(0, null, this);
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(1, null, this);

        if (Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AnalyticsTracker) tracker.getTracker(this)).trackScreen("trip detail");
    }
}
