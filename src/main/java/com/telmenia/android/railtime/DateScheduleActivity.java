/*
 * Shows the schedule for a fixed moment passed in the intent, titled with its service date and
 * opened on the tab the caller chose. The clock is set once and then frozen, so later setTime
 * calls leave it unchanged.
 */
package com.telmenia.android.railtime;

import android.os.Bundle;
import android.view.Menu;

import app.ads.AnalyticsTracker;
import app.schedule.time.ScheduleClock;
import app.schedule.ui.BaseActivity;

import com.telmenia.android.njrailtime.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DateScheduleActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ScheduleClock clock = this.clock;
        final long timestamp = getIntent().getLongExtra("timestamp", 0);
        // setTime does nothing while frozen, so the flag is cleared first; a missing "timestamp"
        // extra sets the clock to 0.
        clock.frozen = false;
        clock.setTime(timestamp);
        clock.frozen = true;

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final DateFormatSymbols fmtSymbols = new DateFormatSymbols();
        // The title uses offset, three hours behind, so 01:30 on a Tuesday is titled with Monday's
        // date, matching the service day.
        final Calendar offset = clock.offset;

        // DAY_OF_WEEK runs from 1 to 7, matching getWeekdays, whose slot 0 is empty; MONTH is
        // 0-based like getShortMonths.
        actionBar.setTitle(String.format("%s %s %d",
                fmtSymbols.getWeekdays()[offset.get(Calendar.DAY_OF_WEEK)],
                fmtSymbols.getShortMonths()[offset.get(Calendar.MONTH)],
                offset.get(Calendar.DATE)));

        // Opens the tab named by the "current-tab" extra, or tab 0 when it is absent.
        pager.setCurrentItem(getIntent().getIntExtra("current-tab", 0));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule_grid, menu);
        // The station and navigation menu groups are hidden on this fixed-date screen.
        menu.setGroupVisible(R.id.menu_station_group, false);
        menu.setGroupVisible(R.id.menu_navigate_group, false);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AnalyticsTracker) analytics.getTracker(this)).trackScreen("date");
    }
}
