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

import b.b.c.h;
import b.m.z;
import b.o.b.w;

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

import d.a.m;
import d.a.n;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class StationPickerActivity extends h {

    public class SuggestionAdapter extends w {

        public class SuggestionHolder extends RecyclerView.a0 implements View.OnClickListener {

            public final TextView label;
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
                setResult(RESULT_OK, data);
                finish();
            }
        }

        @Override
        public RecyclerView.a0 e(ViewGroup parent, int viewType) {
            return new SuggestionHolder(getLayoutInflater().inflate(R.layout.station_picker_suggestion, parent, false));
        }

        @Override
        public void d(RecyclerView.a0 holder, int position) {
            SuggestionHolder suggestionHolder = (SuggestionHolder) holder;
            suggestionHolder.station = (StopPoint) c.f.get(position);
            suggestionHolder.label.setText(suggestionHolder.station.name);
        }

        public SuggestionAdapter() {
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
        u().z(myToolbar);
        b.b.c.a actionBar = v();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.o(getIntent().getStringExtra("key-hint"));
        }

        inputLayout = (TextInputLayout) findViewById(R.id.textInputLayout);
        searchField = (EditText) findViewById(R.id.editText);
        suggestionList = (RecyclerView) findViewById(R.id.recyclerView);

        viewModel = new z(this).a(ScheduleViewModel.class);
        viewModel.loading.d(this, new StationErrorObserver(this));


        SuggestionAdapter adapter = new SuggestionAdapter();
        suggestionList.setAdapter(adapter);

        viewModel.stops.d(this, new StationListObserver(adapter));
        searchField.addTextChangedListener(new SearchWatcher());

        // read and sort the stops on the view model's scheduler, then replace any earlier subscription
        ScheduleViewModel model = viewModel;
        RailDataHelper database = model.database;
        if (database == null) {
            throw new NullPointerException("value is null");
        }
        d.a.s.e.d.a source = new d.a.s.e.d.a<>(database);
        m scheduler = model.scheduler;
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        n single = new d.a.s.e.d.c_2<>(source, scheduler).a(SQLiteOpenHelper::getReadableDatabase)
                .a(new StopQuery(model)).a(new SortStopsFunction(model));
        StopsConsumer consumer = new StopsConsumer(model);
        d.a.r.c_2 onError = d.a.s.b.a.d_4;
        d.a.s.d.b_2 observer = new d.a.s.d.b_2<>(consumer, onError);
        single.b(observer);
        AtomicReference<d.a.p.b_2> current = model.subscription.b;
        d.a.p.b_2 previous;
        do {
            previous = current.get();
            if (previous == d.a.s.a.b_2.DISPOSED) {
                d.a.s.a.b_2.a(observer);
                return;
            }
        } while (!current.compareAndSet(previous, observer));
        if (previous != null) {
            previous.e();
        }
    }

    public class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ScheduleViewModel model = viewModel;
            String query = s.toString();
            SortedStops allStops = model.allStops;
            ArrayList<StopPoint> matches = new ArrayList<>();
            StopPoint[] stops = allStops.stops;
            if (stops != null) {
                String prefix = query.toUpperCase();
                for (StopPoint stop : stops) {
                    String name = stop.name;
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
            model.stops.i(matches);
            model.loading.i(model.allStops.stops != null && matches.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public static Intent createIntent(Context context, String hint) {
        Intent intent = new Intent(context, StationPickerActivity.class);
        intent.putExtra("key-hint", hint.toLowerCase());
        return intent;
    }
}
