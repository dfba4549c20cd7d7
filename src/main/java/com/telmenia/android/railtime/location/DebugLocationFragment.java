/*
 * Combines the favourite stations with a location reading and publishes each pair through
 * stopLocation, which LocationObserver renders as text rows in infoLayout. refresh starts the
 * lookup and keeps its subscription in lookup; because SerialDisposable.set disposes the previous
 * subscription, a new refresh cancels any lookup still running. onDestroyView clears lookup so no
 * result arrives after the views are gone. Errors bypass the LiveData and are appended directly as
 * an "Error" row, and a pull on the SwipeRefreshLayout goes through RefreshCompleteListener.
 */
package com.telmenia.android.railtime.location;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.RailDataHelper;
import app.location.FavoriteStopsLoader;
import app.location.LastLocationSource;
import app.location.LocationObserver;
import app.location.LocationPairFactory;
import app.location.RefreshCompleteListener;
import app.location.StopPair;

import com.telmenia.android.njrailtime.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.SerialDisposable;

/**
 * Shows the current location against the favourite stations; a swipe looks again.
 */
public class DebugLocationFragment extends Fragment {
    public ViewGroup infoLayout;
    /**
     * Observed with the view lifecycle owner, so drawing stops once the view is destroyed.
     */
    public final MutableLiveData<StopLocation> stopLocation = new MutableLiveData<>();
    public final SerialDisposable lookup = new SerialDisposable();

    public class StopLocation {
        public final StopPair stops;
        public final Location location;

        public StopLocation(StopPair stops, Location location) {
            this.stops = stops;
            this.location = location;
        }
    }

    /**
     * What LocationObserver draws into: the fragment it shows its rows in.
     */
    public static class LocationDisplay {
        public final DebugLocationFragment owner;

        public LocationDisplay(DebugLocationFragment fragment) {
            this.owner = fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_debug_location, container, false);
        infoLayout = layout.findViewById(R.id.info_layout);
        layout.setOnRefreshListener(new RefreshCompleteListener(this, layout));
        // Registered before refresh() so the first result already has an observer.
        stopLocation.observe(getViewLifecycleOwner(), new LocationObserver(new LocationDisplay(this)));
        refresh();
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Setting null disposes the running lookup; without it, a late result or error would reach
        // the infoLayout of a destroyed view.
        lookup.set(null);
        super.onDestroyView();
    }

    /**
     * Looks up the favourite stations and a fresh location, then shows them.
     */
    public void refresh() {
        // combineLatest emits once both sources have produced a value, and again whenever either
        // emits, each time passing the latest pair to LocationPairFactory; the location source is
        // subscribed on the main thread.
        lookup.set(Observable.combineLatest(
                FavoriteStopsLoader.createObservable(getContext(), RailDataHelper.getInstance(getContext())).toObservable(),
                Observable.create(new LastLocationSource(getContext(), false)).subscribeOn(AndroidSchedulers.mainThread()),
                new LocationPairFactory(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> stopLocation.setValue((StopLocation) value), error -> addRow(this, "Error", String.valueOf(error))));
    }

    /**
     * Appends one "label: value" TextView, for example "Error: " followed by the error text; rows
     * accumulate and nothing in this method removes earlier ones.
     */
    public static void addRow(DebugLocationFragment fragment, String label, String value) {
        TextView row = new TextView(fragment.getContext());
        row.setText(label + ": " + value);
        fragment.infoLayout.addView(row);
    }
}
