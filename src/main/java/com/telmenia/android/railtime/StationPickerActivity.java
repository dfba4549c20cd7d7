/*
 * Lets the user search the stop list and pick one station, then returns it to the caller. onCreate
 * starts one read of the stops on the ScheduleViewModel's scheduler, and the sorted result goes to
 * StopsConsumer. Each edit of the search field filters the SortedStops held in model.cache and
 * posts the matches to model.stops, which StationListObserver passes to the adapter. Tapping a
 * suggestion returns the station's index and name under "station-id" and "station-name" with
 * RESULT_OK, then finishes. model.loading carries the empty-result flag watched by
 * StationErrorObserver.
 */
package com.telmenia.android.railtime;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ListAdapter;

import app.schedule.ui.StationErrorObserver;
import app.schedule.ui.StationListObserver;
import app.database.RailDataHelper;
import app.location.StopPoint;
import app.schedule.stops.ScheduleViewModel;
import app.schedule.stops.SortStopsFunction;
import app.schedule.stops.SortedStops;
import app.schedule.stops.StopQuery;
import app.schedule.stops.StopsConsumer;
import app.schedule.stops.StopsLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.telmenia.android.njrailtime.R;

import androidx.appcompat.app.ActionBar;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class StationPickerActivity extends AppCompatActivity {

    public class SuggestionAdapter extends ListAdapter {

        public class SuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView label;
            /**
             * Set on every bind, before the row can be tapped, and read by onClick.
             */
            public StopPoint station;

            public SuggestionHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.text_view);
                label.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                Intent data = new Intent();
                data.putExtra("station-id", station.index);
                data.putExtra("station-name", station.name);
                // The extras keys match the ones OnboardActivity reads in onActivityResult.
                // Setting the result and finishing ends the picker on the first tap.
                setResult(RESULT_OK, data);
                finish();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SuggestionHolder(getLayoutInflater().inflate(R.layout.station_picker_suggestion, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SuggestionHolder suggestionHolder = (SuggestionHolder) holder;
            suggestionHolder.station = (StopPoint) getItem(position);
            suggestionHolder.label.setText(suggestionHolder.station.name);
        }

        public SuggestionAdapter() {
            // StopsLiveData is handed to ListAdapter as its item-diffing setup.
            super(new StopsLiveData());
        }
    }

    public EditText searchField;
    public RecyclerView suggestionList;
    public TextInputLayout inputLayout;
    public ScheduleViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_picker);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The subtitle is the hint from createIntent, already lower-cased. Without the extra,
            // the subtitle is null.
            actionBar.setSubtitle(getIntent().getStringExtra("key-hint"));
        }

        inputLayout = (TextInputLayout) findViewById(R.id.textInputLayout);
        searchField = (EditText) findViewById(R.id.editText);
        suggestionList = (RecyclerView) findViewById(R.id.recyclerView);

        viewModel = new ViewModelProvider(this).get(ScheduleViewModel.class);
        viewModel.loading.observe(this, new StationErrorObserver(this));


        SuggestionAdapter adapter = new SuggestionAdapter();
        suggestionList.setAdapter(adapter);

        viewModel.stops.observe(this, new StationListObserver(adapter));
        searchField.addTextChangedListener(new SearchWatcher());

        // read and sort the stops on the view model's scheduler, then replace any earlier subscription
        ScheduleViewModel model = viewModel;
        RailDataHelper database = model.database;
        // A null helper fails here with a NullPointerException before any subscription is made.
        if (database == null) {
            throw new NullPointerException("value is null");
        }
        model.disposables.set(Single.just(database)
                .observeOn(model.scheduler)
                .map(SQLiteOpenHelper::getReadableDatabase)
                .map(new StopQuery(model))
                .map(new SortStopsFunction(model))
                .subscribe(new StopsConsumer(model)));
    }

    public class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ScheduleViewModel model = viewModel;
            // Only the query is upper-cased, so stop names are compared exactly as stored.
            String query = s.toString();
            SortedStops allStops = model.cache;
            ArrayList<StopPoint> matches = new ArrayList<>();
            StopPoint[] stops = allStops.stops;
            // Until the stop read finishes, cache.stops is null and every search yields an empty
            // list.
            if (stops != null) {
                String prefix = query.toUpperCase();
                for (StopPoint stop : stops) {
                    String name = stop.name;
                    // A stop matches when its name starts with the query or any later word does.
                    // Example: "ne" becomes "NE" and matches both "NELSON" and "WEST NELSON". An
                    // empty query matches every stop.
                    boolean matched = name.startsWith(prefix) || name.contains(" " + prefix);
                    // common abbreviations also match the full station names
                    switch (prefix) {
                        case "NY":
                        case "NYC":
                            matched = matched || name.contains("NEW YORK");
                            break;
                        case "EWR":
                            matched = matched || name.contains("AIRPORT");
                            break;
                        default:
                            break;
                    }
                    if (matched) {
                        matches.add(stop);
                    }
                }
            }
            model.stops.setValue(matches);
            // The flag is true only when stops are loaded and nothing matched. While the stops are
            // still unloaded it is set false.
            model.loading.setValue(model.cache.stops != null && matches.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public static Intent createIntent(Context context, String hint) {
        Intent intent = new Intent(context, StationPickerActivity.class);
        // The hint must be non-null, and it is lower-cased before being stored.
        intent.putExtra("key-hint", hint.toLowerCase());
        return intent;
    }
}
