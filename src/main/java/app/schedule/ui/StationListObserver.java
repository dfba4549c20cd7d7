package app.schedule.ui;

import com.telmenia.android.railtime.StationPickerActivity;

import java.util.Collections;
import java.util.List;

/**
 * Pushes a new suggestion list into the adapter's differ.
 */
public final class StationListObserver implements b.m.r {

    public final StationPickerActivity.SuggestionAdapter owner;

    public StationListObserver(StationPickerActivity.SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object obj) {
        StationPickerActivity.SuggestionAdapter suggestionAdapter = this.owner;
        List list = (List) obj;
        // The generation is bumped on every call, even when the list is unchanged, so an older
        // diff still running sees it is stale.
        int generation = suggestionAdapter.c.g + 1;
        suggestionAdapter.c.g = generation;

        List previousList = suggestionAdapter.c.e;
        // The same list instance is ignored, so callers must post a new list to trigger an update.
        if (list != previousList) {
            List previousReadOnly = suggestionAdapter.c.f;
            if (list != null) {
                // With no previous list, the whole range is inserted at once and no diff is
                // needed.
                if (previousList == null) {
                    suggestionAdapter.c.e = list;
                    suggestionAdapter.c.f = Collections.unmodifiableList(list);
                    suggestionAdapter.c.a.b(0, list.size());
                    suggestionAdapter.c.a(previousReadOnly, null);
                    return;
                }
                // Diffing two lists runs on the background executor and carries the generation
                // number.
                suggestionAdapter.c.b.a.execute(new b.o.b.d_2(suggestionAdapter.c, previousList, list, generation, null));
                return;
            } else {
                // A null list removes every previous item and leaves an empty read-only view.
                int size = previousList.size();
                suggestionAdapter.c.e = null;
                suggestionAdapter.c.f = Collections.emptyList();
                suggestionAdapter.c.a.a(0, size);
                suggestionAdapter.c.a(previousReadOnly, null);
            }
        }
    }
}
