/*
 * Binds a schedule cursor to a RecyclerView: each row shows departure_time and arrival_time
 * through TimeFormatter and keeps the row's trip_id, so a tap opens TripDetailActivity for that
 * trip. swapCursor installs the new cursor. When both the old and new cursors are usable, it diffs
 * them by trip_id so only changed rows animate; otherwise it redraws everything. swapCursor does
 * not close the cursor it replaces.
 */
package app.schedule.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.schedule.time.CursorDiffCallback;
import app.station.names.TimeFormatter;

import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.TripDetailActivity;

/**
 * Rows of the schedule cursor: departure and arrival in 12-hour form; a tap opens the trip.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.TrainHolder>
        implements GradientItemDecoration.CountingAdapter {

    public final LayoutInflater inflater;
    public final TimeFormatter timeFormatter;
    /**
     * Null until the first swapCursor call; getItemCount treats null as an empty list.
     */
    public Cursor cursor;
    /**
     * The schedule time ("HH:mm:ss", hours past midnight from 24) the rows start at.
     */
    public String timeLabel;

    public ScheduleAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.timeFormatter = new TimeFormatter(inflater.getContext().getResources());
    }

    public class TrainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView departure;
        public final TextView arrival;
        /**
         * Set on every bind and sent as the "trip_id" extra when the row is clicked.
         */
        public String tripId;

        public TrainHolder(View itemView) {
            super(itemView);
            departure = itemView.findViewById(R.id.textView1);
            arrival = itemView.findViewById(R.id.textView2);
            itemView.setOnClickListener(this);
            ViewCompat.setAccessibilityDelegate(itemView,
                    new HeadingAccessibilityDelegate(itemView.getResources().getString(R.string.show_stops)));
        }

        @Override
        public void onClick(View view) {
            view.getContext().startActivity(new Intent(view.getContext(), TripDetailActivity.class)
                    .putExtra("trip_id", tripId));
        }
    }

    /**
     * Swaps in the new rows and animates only the trains that changed.
     */
    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // A full refresh is needed when there is nothing to diff against or the old cursor is
        // closed, because DiffUtil would have to read the old cursor's rows.
        if (oldCursor == null || newCursor == null || oldCursor.isClosed()) {
            notifyDataSetChanged();
        } else {
            // Rows are matched by trip_id, so a train that stays in the list is animated as moved
            // or changed instead of removed and re-added.
            DiffUtil.calculateDiff(new CursorDiffCallback(oldCursor, newCursor, "trip_id")).dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public TrainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrainHolder(inflater.inflate(R.layout.schedule_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TrainHolder holder, int position) {
        // If the cursor cannot reach the position, the holder keeps its previous text and tripId.
        if (cursor.moveToPosition(position)) {
            // Column indexes are looked up by name on every bind, so the query must include
            // trip_id, departure_time and arrival_time.
            holder.tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
            holder.departure.setText(timeFormatter.format(cursor.getString(cursor.getColumnIndex("departure_time"))));
            holder.arrival.setText(timeFormatter.format(cursor.getString(cursor.getColumnIndex("arrival_time"))));
        }
    }
}
