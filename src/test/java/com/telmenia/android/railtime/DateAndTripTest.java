/*
 * Tests picking a date from the schedule menu, the DateScheduleActivity that shows that date, and
 * the stop list of TripDetailActivity, using sample data loaded fresh for each test. The date test
 * follows the whole path: the menu item, the DatePickerDialog, the extras of the started intent,
 * then the new activity's title, tab, row counts, query arguments, grid setup and menu. Loading
 * runs asynchronously, so results are polled with TestUtil.waitFor.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.ui.DatePickerFragment;
import app.schedule.ui.ScheduleFragment;

import com.telmenia.android.njrailtime.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateAndTripTest {

    @Before
    public void loadData() {
        TestUtil.newApp();
        TestUtil.loadSample(9, 1);
    }

    @Test
    public void aPickedDateOpensThatDaysTimetableOnTheSameTab() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        // Switches to the city-to-home tab so the test can check that the tab carries over to the
        // new activity.
        activity.pager.setCurrentItem(1);
        shadowOf(activity).clickMenuItem(R.id.menu_date);
        TestUtil.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, hence Calendar.DECEMBER rather than 12.
        dialog.updateDate(2026, Calendar.DECEMBER, 14);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor("the date's schedule", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DateScheduleActivity.class.getName(), intent.getComponent().getClassName());
        // "current-tab" carries the tab that was showing, which is 1 here.
        assertEquals(1, intent.getIntExtra("current-tab", 0));
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(intent.getLongExtra("timestamp", 0));
        assertEquals(14, picked.get(Calendar.DAY_OF_MONTH));
        // The picked day is sent as noon (hour 12) on that day.
        assertEquals(12, picked.get(Calendar.HOUR_OF_DAY));

        DateScheduleActivity date = Robolectric.buildActivity(DateScheduleActivity.class, intent).setup().get();
        // The title shows the weekday, the short month and the day of month.
        assertEquals("Monday Dec 14", date.getSupportActionBar().getTitle());
        assertEquals(1, date.pager.getCurrentItem());
        ScheduleFragment[] tabs = TestUtil.tabs(date);
        // Both tabs list all 22 sample trains of the day.
        TestUtil.waitFor("the whole day's trains", () -> tabs[0].adapter.getItemCount() == 22 && tabs[1].adapter.getItemCount() == 22);
        // A dated query takes three arguments, the third being the date as yyyyMMdd.
        assertEquals("20261214", tabs[0].queryArgs[2]);
        assertEquals(3, tabs[0].queryArgs.length);
        RecyclerView grid = tabs[0].rootView.findViewById(R.id.gridList);
        // A dated schedule has one decoration on the grid and pull-to-refresh turned off.
        assertEquals(1, grid.getItemDecorationCount());
        assertFalse(tabs[0].rootView.findViewById(R.id.swipe_refresh).isEnabled());
        Menu menu = new androidx.appcompat.view.menu.MenuBuilder(date);
        date.onCreateOptionsMenu(menu);
        // For a fixed date, station change and navigation are hidden while data refresh stays.
        assertFalse(menu.findItem(R.id.menu_change_stations).isVisible());
        assertFalse(menu.findItem(R.id.menu_navigate).isVisible());
        assertTrue(menu.findItem(R.id.menu_refresh_data).isVisible());
    }

    @Test
    public void cancellingThePickerOpensNothing() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_date);
        TestUtil.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().cancel();
        TestUtil.waitFor("the picker to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Cancelling must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSmallHoursTitleTheDayBefore() {
        // 01:00 on Dec 13 belongs to the previous service day, so the title reads Saturday Dec 12.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateScheduleActivity.class)
                .putExtra("timestamp", new GregorianCalendar(2026, Calendar.DECEMBER, 13, 1, 0).getTimeInMillis());
        DateScheduleActivity date = Robolectric.buildActivity(DateScheduleActivity.class, intent).setup().get();
        assertEquals("Saturday Dec 12", date.getSupportActionBar().getTitle());
    }

    @Test
    public void aTripListsItsStopsInOrder() {
        // In the sample, trip N2615 has 9 stops and train number 3843.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class).putExtra("trip_id", "N2615");
        TripDetailActivity trip = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        // Waits for the row count, the first laid-out row and the title, since each arrives
        // separately.
        TestUtil.waitFor("the stops", () -> trip.adapter.getItemCount() == 9 && trip.list.getChildCount() > 0
                && trip.getSupportActionBar().getTitle() != null);
        assertEquals("Train 3843", trip.getSupportActionBar().getTitle());
        TextView name = trip.list.getChildAt(0).findViewById(R.id.textView1);
        TextView time = trip.list.getChildAt(0).findViewById(R.id.textView2);
        assertEquals("Trenton", name.getText().toString());
        // Times are shown in 12-hour form with lower-case am/pm.
        assertEquals("2:15 am", time.getText().toString());
        // The last row may not be laid out in the test window, so it is checked only when its
        // holder exists.
        TextView last = trip.list.findViewHolderForAdapterPosition(8) == null ? null
                : trip.list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.textView1);
        if (last != null) {
            assertEquals("New York", last.getText().toString());
        }
    }
}
