/*
 * Forwards each emitted station list to the picker's suggestion adapter.
 */
package app.schedule.ui;

import com.telmenia.android.railtime.StationPickerActivity;

import java.util.Collections;
import java.util.List;

public final class StationListObserver implements androidx.lifecycle.Observer {

    public final StationPickerActivity.SuggestionAdapter owner;

    public StationListObserver(StationPickerActivity.SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        StationPickerActivity.SuggestionAdapter suggestionAdapter = this.owner;
        List list = (List) obj;
        // The list is passed on as received; the adapter's submitList decides how rows update.
        suggestionAdapter.submitList(list);
    }
}
