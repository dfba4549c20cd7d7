package app.schedule.ui;

import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.StationPickerActivity;

/**
 * Shows or clears the station picker's no-match error from a Boolean flag; clearing also scrolls
 * the suggestions back to the top.
 */
public final class StationErrorObserver implements androidx.lifecycle.Observer {

    public final StationPickerActivity activity;

    public StationErrorObserver(StationPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        StationPickerActivity stationPickerActivity = this.activity;
        // The value is unboxed, so a null would throw.
        Boolean noMatch = (Boolean) obj;
        if (noMatch) {
            // The error text is set before the error is enabled, so it appears with its message.
            stationPickerActivity.inputLayout.setError(stationPickerActivity.getString(R.string.station_picker_no_match));
            stationPickerActivity.inputLayout.setErrorEnabled(true);
        } else {
            stationPickerActivity.inputLayout.setErrorEnabled(false);
            stationPickerActivity.inputLayout.setError(null);
            // The refreshed suggestions show from their first entry.
            stationPickerActivity.suggestionList.scrollToPosition(0);
        }
    }
}
