/*
 * Tests of the schedule screen, CurrentScheduleActivity, and its two ScheduleFragment tabs, one
 * for each direction between the stored stations. They cover the trains listed and a tap that
 * opens a trip, the progress dialog and failure screen on a first run, and a background update
 * under a snackbar. They also check a forced refresh, the five-minute limit on automatic reloads,
 * ScheduleClock's service day, and the cache states derived from the import timestamp.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.RailDataHelper;
import app.schedule.time.ScheduleClock;
import app.schedule.ui.CacheStateMapper;
import app.schedule.ui.ScheduleAdapter;
import app.schedule.ui.ScheduleFragment;

import com.google.android.material.snackbar.Snackbar;
import com.telmenia.android.njrailtime.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestUtil.SampleServer sample = new TestUtil.SampleServer();

    /**
     * Reads the tab's list from its root view, so it is only valid once the fragment's view
     * exists.
     */
    private static RecyclerView grid(ScheduleFragment tab) {
        return tab.rootView.findViewById(R.id.gridList);
    }

    /**
     * Each header is a TextSwitcher, so the text is read from whichever child is showing.
     */
    private static String header(ScheduleFragment tab, int id) {
        return ((TextView) ((TextSwitcher) tab.rootView.findViewById(id)).getCurrentView()).getText().toString();
    }

    @Test
    public void bothTabsListTheComingTrainsAndATapOpensTheTrip() throws Exception {
        TestUtil.load(TestUtil.allDayDump(), 2, 1);
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        ScheduleFragment[] tabs = TestUtil.tabs(activity);
        // The wait covers the adapters' data, the laid-out rows and the header text, since these
        // are filled at different moments.
        TestUtil.waitFor("both tabs' trains", () -> tabs[0].adapter.getItemCount() > 0 && tabs[1].adapter.getItemCount() > 0
                && grid(tabs[0]).getChildCount() > 0 && "Metropark".equals(header(tabs[0], R.id.textView1)));
        assertEquals("New York", header(tabs[0], R.id.textView2));
        // The second tab's first header is the first tab's second header, so the tabs show
        // opposite directions.
        assertEquals("New York", header(tabs[1], R.id.textView1));
        TextView departure = grid(tabs[0]).getChildAt(0).findViewById(R.id.textView1);
        // A departure is shown as a 12-hour time with am or pm, and the minutes are :00 or :30.
        assertTrue(departure.getText().toString(), departure.getText().toString().matches("\\d{1,2}:[03]0 [ap]m"));

        long before = tabs[0].lastRefreshTime;
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) tabs[0].rootView.findViewById(R.id.swipe_refresh)).setRefreshing(true);
        // Running the refresh listener must reload the tab and update lastRefreshTime.
        new app.schedule.ui.RefreshListener(tabs[0], tabs[0].rootView.findViewById(R.id.swipe_refresh)).onRefresh();
        assertNotEquals(before, tabs[0].lastRefreshTime);

        grid(tabs[0]).getChildAt(0).performClick();
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), trip.getComponent().getClassName());
        // A tap starts TripDetailActivity with the trip id of the row that was tapped.
        assertTrue(trip.getStringExtra("trip_id").startsWith("T2"));
    }

    @Test
    public void firstRunShowsProgressUntilTheDownloadEnds() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        // With an empty database, the first start shows a ProgressDialog while the data downloads.
        TestUtil.waitFor("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The download service only runs when the test starts it, so the dialog stays up until
        // this call.
        TestUtil.runStartedServices();
        TestUtil.waitFor("the end of the download", () -> !progress.isShowing());
        // After the download, with no stations saved, onboarding follows.
        TestUtil.waitFor("onboarding", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OnboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFirstDownloadOpensTheFailureScreen() {
        // With the server closed, the first download fails and the failure screen opens instead of
        // onboarding.
        sample.server.close();
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.waitFor("the download", () -> shadowOf(app).peekNextStartedService() != null);
        TestUtil.runStartedServices();
        TestUtil.waitFor("the failure screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OnboardFailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldDataUpdatesInTheBackgroundUnderASnackbar() throws Exception {
        TestUtil.load(TestUtil.allDayDump(), 2, 1);
        // A timestamp 13 hours old marks the data as old but present, so the update runs in the
        // background without a dialog.
        TestUtil.database().putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis() - 13 * 3600_000L));
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.waitFor("the background download", () -> shadowOf(app).peekNextStartedService() != null);
        assertNull(ShadowDialog.getLatestDialog());
        Intent update = shadowOf(app).getNextStartedService();
        app.schedule.ui.ProgressResultReceiver receiver = update.getParcelableExtra(DataUpdateService.RECEIVER_NAME);
        // Sending 100 by hand, as the service does when a download starts, shows the snackbar
        // before the service runs.
        receiver.send(100, null);
        TestUtil.waitFor("the snackbar", () -> receiver.snackbar != null && receiver.snackbar.isShown());
        Snackbar snackbar = receiver.snackbar;
        Robolectric.buildService(DataUpdateService.class, update).create().startCommand(0, 1);
        TestUtil.waitFor("the import", () -> TestUtil.database().getString(RailDataHelper.MetaKey.ETAG, null) != null);
        // Once the import ends, the receiver hides its snackbar and clears its field.
        TestUtil.waitFor("the snackbar to go", () -> receiver.snackbar == null && !snackbar.isShownOrQueued());
        // the import notifies the schedule URI, under which Android reloads both tabs' trains
        // (Robolectric passes a notice on only to observers of the same URI or its parents)
        assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream()
                .anyMatch(notified -> ScheduleContentProvider.SCHEDULE_URI.equals(notified.uri)));
    }

    @Test
    public void refreshDataForcesADownloadUnderProgress() throws Exception {
        TestUtil.load(TestUtil.allDayDump(), 2, 1);
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_data);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Exactly one service is started by the menu item.
        assertEquals(1, TestUtil.runStartedServices());
        TestUtil.waitFor("the download", () -> !progress.isShowing());
        assertEquals(9, android.database.DatabaseUtils.queryNumEntries(TestUtil.database().getReadableDatabase(), "stops"));
    }

    @Test
    public void automaticReloadsWaitFiveMinutes() throws Exception {
        TestUtil.load(TestUtil.allDayDump(), 2, 1);
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        ScheduleFragment tab = TestUtil.tabs(activity)[0];
        // A reload at four minutes is skipped and lastRefreshTime stays. At six minutes it runs
        // and the time changes, so the limit lies between the two.
        long fourMinutesAgo = System.currentTimeMillis() - 4 * 60_000L;
        tab.lastRefreshTime = fourMinutesAgo;
        tab.refreshSchedule(false);
        assertEquals(fourMinutesAgo, tab.lastRefreshTime);
        tab.lastRefreshTime = fourMinutesAgo - 2 * 60_000L;
        tab.refreshSchedule(false);
        assertNotEquals(fourMinutesAgo - 2 * 60_000L, tab.lastRefreshTime);
    }

    @Test
    public void theSmallHoursBelongToThePreviousServiceDay() {
        ScheduleClock clock = new ScheduleClock();
        // At 02:30 on the 13th the clock gives "26:30:00" and the offset falls on the 12th. At
        // 03:05 the 13th is used again, so the change of day comes between those times.
        clock.setTime(new GregorianCalendar(2026, Calendar.DECEMBER, 13, 2, 30).getTimeInMillis());
        assertEquals("26:30:00", clock.formatTime());
        assertEquals(12, clock.offset.get(Calendar.DAY_OF_MONTH));
        clock.setTime(new GregorianCalendar(2026, Calendar.DECEMBER, 13, 3, 5).getTimeInMillis());
        assertEquals("03:05:00", clock.formatTime());
        assertEquals(13, clock.offset.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void cacheStatesFollowTheTimestamp() {
        RailDataHelper db = TestUtil.database();
        // With no timestamp stored, the state is EMPTY. One minute past twelve hours is OLD, and
        // eleven hours is CURRENT.
        assertEquals(RailDataHelper.CacheState.EMPTY, CacheStateMapper.INSTANCE.apply(db));
        db.putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis() - 12 * 3600_000L - 60_000L));
        assertEquals(RailDataHelper.CacheState.OLD, CacheStateMapper.INSTANCE.apply(db));
        db.putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis() - 11 * 3600_000L));
        assertEquals(RailDataHelper.CacheState.CURRENT, CacheStateMapper.INSTANCE.apply(db));
    }
}
