/*
 * Tests how a location fix picks the schedule tab and what gets logged. The nearer favourite
 * station sets the direction, a recent touch holds the current tab, no enabled provider means
 * nothing happens, and a slow lookup logs a timeout. Errors show a toast only before any direction
 * has arrived. The RxJava computation scheduler is replaced by a TestScheduler, so timeouts fire
 * only when the test advances clock, and the hook is reset after each test. fixAt injects a fix
 * through the shadow LocationManager.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.location.Direction;
import app.location.DirectionConsumer;
import app.location.DirectionFunction;
import app.location.DirectionState;
import app.location.ErrorConsumer;
import app.location.StopPair;
import app.location.StopPoint;
import app.schedule.ui.IdleTimeout;
import app.schedule.ui.MapIntentFactory;

import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.location.DebugLocationFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Virtual time for RxJava computation work; the tests advance it by hand.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void loadData() {
        TestUtil.newApp();
        TestUtil.loadSample(9, 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Sends every computation scheduler to clock, so timers in the location lookup do not run
        // on real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetRx() {
        // Without this reset, the scheduler hook would carry over into other tests.
        RxJavaPlugins.reset();
    }

    /** A fresh fix from the provider the app asks for. */
    private Location fixAt(double latitude, double longitude) {
        // Matching the app's low-power criteria makes getBestProvider return the same provider the
        // app reads, and the fix is stamped with the current time.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        Location location = new Location(locationManager.getBestProvider(criteria, true));
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        return location;
    }

    @Test
    public void theScheduleOpensOnTheTabOfTheNearerStation() {
        fixAt(40.75, -73.99); // at the city station
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        // Standing at the city station means heading home, so the pager moves to tab 1.
        TestUtil.waitFor("the city-to-home tab", () -> activity.pager.getCurrentItem() == 1);
        List<String> events = TestUtil.events();
        assertTrue(events.toString(), events.contains("location {\"status\":\"success\"}"));
        // The home station's name is also recorded as the "Home Station" user property.
        assertEquals("TRENTON TRANSIT CENTER", c.b.a.a.a.get(c.b.a.p.c(null)).userProperties.optString("Home Station"));
    }

    @Test
    public void aRecentTouchKeepsTheTab() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        // Just after a touch, a new direction is ignored and the tab stays 0; once lastActiveTime
        // is more than TIMEOUT_MILLIS ago (one second more here), the same direction switches to
        // tab 1.
        activity.idleTimeout.markActive();
        activity.directionState.direction.setValue(Direction.OUTBOUND);
        assertEquals(0, activity.pager.getCurrentItem());
        activity.idleTimeout.lastActiveTime = System.currentTimeMillis() - IdleTimeout.TIMEOUT_MILLIS - 1000;
        activity.directionState.direction.setValue(Direction.OUTBOUND);
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void noProviderMeansNothingHappens() {
        for (String provider : locationManager.getAllProviders()) {
            // With every provider disabled, no fix can arrive.
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.waitFor("the schedule", () -> TestUtil.tabs(activity)[0].adapter.cursor != null);
        // Two minutes is more than the one minute after which aSlowLookupIsLoggedAsATimeout sees a
        // timeout, yet with no provider nothing is switched, toasted or logged.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        TestUtil.waitFor("a while", () -> true);
        assertEquals(0, activity.pager.getCurrentItem());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(TestUtil.events().stream().noneMatch(event -> event.startsWith("location")));
    }

    @Test
    public void aSlowLookupIsLoggedAsATimeout() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.waitFor("the schedule", () -> TestUtil.tabs(activity)[0].adapter.cursor != null);
        // Drains the events logged during start-up, so only the timeout remains afterwards.
        TestUtil.events();
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        assertEquals(List.of("location {\"status\":\"timeout\"}"), TestUtil.events());
    }

    @Test
    public void anErrorBeforeAnyDirectionIsShownAndLogged() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.events();
        // An error before any direction shows the location_error toast and logs a fail event with
        // the error message.
        new ErrorConsumer(activity.directionState).accept(new IllegalStateException("no fix"));
        TestUtil.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("location {\"status\":\"fail\",\"error message\":\"no fix\"}"), TestUtil.events());

        // once a direction arrived, later errors are ignored
        DirectionState state = new DirectionState();
        // Because a direction arrived first, the later error leaves state.error null.
        new DirectionConsumer(state).accept(Direction.INBOUND);
        new ErrorConsumer(state).accept(new IllegalStateException("late"));
        TestUtil.waitFor("the direction", () -> state.direction.getValue() != null);
        assertNull(state.error.getValue());
    }

    @Test
    public void theNearerStationGivesTheDirectionAndATieGoesOutbound() {
        // Home is at latitude 40 and the city at 41, on the same meridian.
        StopPair pair = new StopPair(new StopPoint(0, "HOME", 40.0, -74.0), new StopPoint(1, "CITY", 41.0, -74.0));
        Location location = new Location("test");
        location.setLatitude(40.2);
        location.setLongitude(-74.0);
        // Latitude 40.2 is nearer home, giving INBOUND; 40.9 is nearer the city, giving OUTBOUND.
        assertEquals(Direction.INBOUND, DirectionFunction.INSTANCE.apply(pair, location));
        location.setLatitude(40.9);
        assertEquals(Direction.OUTBOUND, DirectionFunction.INSTANCE.apply(pair, location));
        // With both stations at one point the distances are equal, and a tie gives OUTBOUND.
        StopPair same = new StopPair(pair.home, new StopPoint(1, "CITY", 40.0, -74.0));
        assertEquals(Direction.OUTBOUND, DirectionFunction.INSTANCE.apply(same, location));
    }

    @Test
    public void theDebugViewShowsTheFixAgainstBothStations() {
        // A fix at the sample home station, so that station's distance reads 0.00mi.
        fixAt(40.2180, -74.7540);
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        DebugLocationFragment debug = (DebugLocationFragment) status.getSupportFragmentManager().findFragmentById(R.id.debug_location);
        // Six rows: row 0 is the latitude, rows 3 and 4 the distances to the two stations in miles
        // with two decimals, and row 5 the direction; rows 1 and 2 are not checked.
        TestUtil.waitFor("the rows", () -> debug.infoLayout.getChildCount() == 6);
        assertEquals("Latitude: 40.218", row(debug, 0));
        assertEquals("TRENTON TRANSIT CENTER: 0.00mi", row(debug, 3));
        // Only the range is checked, a distance between 50.00 and 59.99 miles.
        assertTrue(row(debug, 4), row(debug, 4).matches("NEW YORK PENN STATION: 5\\d\\.\\d\\dmi"));
        assertEquals("Direction: inbound", row(debug, 5));

        fixAt(40.7506, -73.9935);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) debug.getView();
        refresh.setRefreshing(true);
        // Calls onRefresh directly, as a swipe would; the new fix near New York turns the
        // direction outbound, and the spinner must end up stopped.
        new app.location.RefreshCompleteListener(debug, refresh).onRefresh();
        TestUtil.waitFor("the new rows", () -> "Direction: outbound".equals(row(debug, 5)));
        assertEquals(false, refresh.isRefreshing());
    }

    private static String row(DebugLocationFragment debug, int index) {
        ViewGroup rows = debug.infoLayout;
        // Returns an empty string for rows not yet added, so waits can poll without throwing.
        return index < rows.getChildCount() ? ((TextView) rows.getChildAt(index)).getText().toString() : "";
    }

    @Test
    public void navigateOpensAMapAtTheTabsStationOrSaysThereIsNone() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.events();
        // With no map app installed, navigation shows error_no_map and logs a failure for the home
        // end, because tab 0 is showing.
        shadowOf(activity).clickMenuItem(R.id.menu_navigate);
        TestUtil.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_no_map), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("map navigation {\"station end\":\"home\",\"status\":\"failure\"}"), TestUtil.events());

        Intent geo = (Intent) MapIntentFactory.INSTANCE.apply(new StopPoint(1, "NEW YORK PENN STATION", 40.7506, -73.9935));
        // Coordinates and name go URL-encoded into the query of a geo:0,0 URI, with commas as %2C
        // and spaces as %20.
        assertEquals("geo:0%2C0?q=40.7506%2C-73.9935(NEW%20YORK%20PENN%20STATION)", geo.getData().toString());
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "maps.Map";
        // Registers a map app for exactly the Trenton geo intent, so the second tap resolves and
        // starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "geo:0%2C0?q=40.218%2C-74.754(TRENTON%20TRANSIT%20CENTER)")), maps);
        shadowOf(activity).clickMenuItem(R.id.menu_navigate);
        TestUtil.waitFor("the map", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("geo:0%2C0?q=40.218%2C-74.754(TRENTON%20TRANSIT%20CENTER)",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
