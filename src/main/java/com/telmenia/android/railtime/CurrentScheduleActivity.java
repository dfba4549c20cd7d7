/*
 * Runs the main schedule screen, which keeps two direction tabs current and picks the tab for
 * where the user is headed. On start it checks the data cache off the main thread and logs the
 * screen. reloadSchedule refreshes each ScheduleFragment, then runs locateStations, which loads
 * the favourite stations once, reports when none are saved and pairs them with the device location
 * to work out a direction. That direction reaches the observer set in onCreate through
 * directionState, which switches tabs only when the user has not touched the screen within the
 * idle timeout. Every subscription goes into one CompositeDisposable, which is disposed in
 * onDestroy.
 */
package com.telmenia.android.railtime;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.ads.AnalyticsTracker;
import app.database.RailDataHelper;
import app.location.Direction;
import app.location.DirectionConsumer;
import app.location.DirectionFunction;
import app.location.DirectionState;
import app.location.ErrorConsumer;
import app.location.FavoriteStopsLoader;
import app.location.LastLocationSource;
import app.location.StopPair;
import app.schedule.ui.BaseActivity;
import app.schedule.ui.CacheStateMapper;
import app.schedule.ui.IdleTimeout;
import app.schedule.ui.LocationErrorHandler;
import app.schedule.ui.LocationSuccessHandler;
import app.schedule.ui.LocationTimeoutHandler;
import app.schedule.ui.NoOpAction;
import app.schedule.ui.ProgressResultReceiver;
import app.schedule.ui.ScheduleFragment;
import app.schedule.ui.ScheduleObserver;
import app.schedule.ui.StationPairConsumer;
import app.schedule.ui.ValueFilter;
import app.common.json.util.JsonHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentScheduleActivity extends BaseActivity implements ProgressResultReceiver.ProgressListener {
    /**
     * Collects every Rx subscription made here so onDestroy can end them together.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Survives recreation through the "onboard-is-shown" key, so onboarding opens at most once per
     * showing of this screen.
     */
    public boolean onboardShown = false;
    public final DirectionState directionState = new DirectionState();
    public IdleTimeout idleTimeout;

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The clock is reset to the current time each time the screen shows.
        clock.setTime(System.currentTimeMillis());
        // onboarding is over once this screen shows again
        onboardShown = false;

        // The cache state is read on the io thread and handled on the main thread.
        disposables.add(Single.just(RailDataHelper.getInstance(this))
                .subscribeOn(Schedulers.io())
                .map(CacheStateMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScheduleObserver(this)::onChanged));
        ((AnalyticsTracker) analytics.getTracker(this)).trackScreen("current");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the flag written by onSaveInstanceState.
            onboardShown = savedInstanceState.getBoolean("onboard-is-shown", false);
        }
        // The IdleTimeout is scoped to this activity, so it and its last active time survive
        // rotation.
        idleTimeout = new ViewModelProvider(this).get(IdleTimeout.class);
        // a found direction opens its tab unless the user touched the screen lately
        directionState.direction.observe(this, direction -> {
            if (System.currentTimeMillis() - idleTimeout.lastActiveTime > IdleTimeout.TIMEOUT_MILLIS) {
                // INBOUND selects tab 0 and any other direction selects tab 1.
                pager.setCurrentItem(direction == Direction.INBOUND ? 0 : 1);
            }
        });
        directionState.error.observe(this, new LocationErrorHandler(this, analytics.getTracker(this)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is recorded before it is dispatched, which holds off automatic tab switches.
        idleTimeout.markActive();
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reloads both tabs now; with no favourite stations saved, onboarding opens for the cause.
     */
    public void reloadSchedule(String cause) {
        // Only ScheduleFragment instances are refreshed; other fragments are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScheduleFragment) {
                ((ScheduleFragment) fragment).refreshSchedule(true);
            }
        }
        // The consumer ignores its argument and opens onboarding with the given cause.
        locateStations(stationsMissing -> showOnboarding(cause));
    }

    /**
     * Hands "no favourite stations" to onMissing; with both saved, the nearer one chooses the tab.
     */
    public void locateStations(Consumer onMissing) {
        AnalyticsTracker tracker = (AnalyticsTracker) analytics.getTracker(this);
        // cache() lets both subscriptions below share one load of the favourites instead of
        // querying twice.
        Maybe<StopPair> favorites = FavoriteStopsLoader.createObservable(this, RailDataHelper.getInstance(this)).cache();
        // isEmpty emits true when the Maybe completes without a pair. That result passes through
        // ValueFilter before onMissing runs on the main thread.
        disposables.add(favorites.isEmpty().filter(ValueFilter.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onMissing, new ErrorConsumer(directionState), NoOpAction.INSTANCE));
        // The location stream stops after one minute. When the timer fires, LocationTimeoutHandler
        // records it before takeUntil completes the stream.
        Observable<Location> location = Observable.create(new LastLocationSource(this, true))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new LocationSuccessHandler(tracker))
                .takeUntil(Observable.timer(1, TimeUnit.MINUTES).doOnNext(new LocationTimeoutHandler(tracker)));
        // combineLatest emits only after both a favourite pair and a location have arrived, so
        // with no favourites saved nothing reaches DirectionConsumer.
        disposables.add(Observable.combineLatest(favorites.doOnSuccess(new StationPairConsumer(tracker)).toObservable(),
                location, DirectionFunction.INSTANCE)
                .subscribe(new DirectionConsumer(directionState), new ErrorConsumer(directionState)));
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops callbacks into a destroyed activity, and anything added
        // after this is disposed at once.
        disposables.dispose();

        super.onDestroy();
    }

    public void showOnboarding(final String cause) {
        final AnalyticsTracker tracker;
        final JSONObject parms;
        // A second request while onboarding is already open only logs a "duplicate" event.
        if (onboardShown) {
            tracker = (AnalyticsTracker) analytics.getTracker(this);
            parms = JsonHelper.toJson((AnalyticsTracker.NullTracker) tracker.tracker);
            try {
                parms.put("status", "duplicate");
            } catch (JSONException e) {
            }
        } else {
            startActivity(new Intent(this, OnboardActivity.class));
            // The flag is set right after starting the activity, so a later call during the same
            // showing takes the duplicate path.
            onboardShown = true;
            tracker = (AnalyticsTracker) analytics.getTracker(this);
            parms = JsonHelper.toJson((AnalyticsTracker.NullTracker) tracker.tracker);
        }

        try {
            // A JSONException here is ignored, and the event is then sent without the cause.
            parms.put("cause", cause);
        } catch (JSONException e) { }

        tracker.analytics.g("onboarding", parms);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is saved so recreation does not open onboarding a second time.
        outState.putBoolean("onboard-is-shown", onboardShown);

        FlushHelper.flush();
    }
}
