/*
 * Tells DiffUtil how to compare two StopPoint lists: rows match by index, and count as unchanged
 * while their names are equal.
 */
package app.schedule.stops;

import androidx.recyclerview.widget.DiffUtil;

import app.location.StopPoint;

public class StopsLiveData extends DiffUtil.ItemCallback<StopPoint> {

    // the same station when the stop ids match
    @Override
    public boolean areItemsTheSame(StopPoint oldItem, StopPoint newItem) {
        return oldItem.index == newItem.index;
    }

    @Override
    public boolean areContentsTheSame(StopPoint oldItem, StopPoint newItem) {
        // Only the name is compared, so a change in any other field does not redraw a matching
        // row.
        return oldItem.name.equals(newItem.name);
    }
}
