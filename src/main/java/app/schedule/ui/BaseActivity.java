/*
 * Builds a two-page pager of ScheduleFragment tabs, links it to the tab strip, and sends the
 * schedule menu to date picking, station changes, map navigation, the status screen or a data
 * refresh. The intent's "timestamp" extra is read once in onCreate and captured by the pager
 * adapter, so both tabs get the same value. The pager's current item picks the station side for
 * navigation and is handed to the date picker. progressReceiver builds the result receiver used by
 * data updates; it is given the pager, and the activity as listener when the activity implements
 * ProgressListener.
 */
package app.schedule.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AnalyticsHolder;
import app.database.RailDataHelper;
import app.location.FavoriteStopsLoader;
import app.location.StopPair;
import app.schedule.time.ScheduleClock;

import com.google.android.material.tabs.TabLayout;
import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.CurrentScheduleActivity;
import com.telmenia.android.railtime.StatusActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Hosts the two schedule tabs (home to city, then city to home) and the schedule menu. With a
 * "timestamp" extra the tabs show that day's timetable, otherwise the live schedule.
 */
public class BaseActivity extends AppCompatActivity {
    public final ScheduleClock clock = new ScheduleClock();
    public final AnalyticsHolder analytics = new AnalyticsHolder();
    public ViewPager pager;

    /**
     * Subclasses may return another layout, but it must still contain R.id.pager and R.id.tabs,
     * because onCreate looks both up.
     */
    public int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A missing extra gives 0, and this same value is captured below for both tabs' arguments.
        final long timestamp = getIntent().getLongExtra("timestamp", 0);
        pager = findViewById(R.id.pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed, while the
        // other tab stays merely started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Position 0 is the home-to-city (inbound) tab and 1 the city-to-home tab;
                // getPageTitle and the navigate case rely on this same mapping.
                args.putBoolean("direction_is_inbound", position == 0);
                args.putLong("timestamp", timestamp);
                Fragment fragment = new ScheduleFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // There are exactly two directions, so only positions 0 and 1 ever reach getItem
                // and getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_inbound : R.string.tab_outbound);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule_grid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_date:
                DatePickerFragment picker = new DatePickerFragment();
                // The visible tab goes to the picker, so the chosen date can be shown with the
                // same direction selected.
                picker.currentTab = pager.getCurrentItem();
                picker.show(getSupportFragmentManager(), "date");
                return true;
            case R.id.menu_change_stations:
                // the station group is shown on the live schedule only
                ((CurrentScheduleActivity) this).showOnboarding("menu");
                return true;
            case R.id.menu_navigate:
                // Tab 0 maps to the home stop and tab 1 to the city stop; for example, on the
                // city-to-home tab the map opens at the city station.
                StopPair.StopKind side = pager.getCurrentItem() == 0 ? StopPair.StopKind.HOME : StopPair.StopKind.CITY;
                // Loads the favourite stations, keeps the stop for this side, turns it into a map
                // intent, and handles the outcome on the main thread because the handler touches
                // the UI.
                FavoriteStopsLoader.createObservable(this, RailDataHelper.getInstance(this))
                        .map(new StationSelector(side))
                        .map(MapIntentFactory.INSTANCE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NavigationResultHandler(this));
                return true;
            case R.id.menu_status:
                startActivity(new Intent(this, StatusActivity.class));
                return true;
            case R.id.menu_refresh_data:
                // Starts a data update whose receiver shows a progress dialog while it runs.
                new DataUpdateStarter(this, RailDataHelper.getInstance(this), progressReceiver(true)).run();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A receiver for one data update: with progress, a dialog shows until the update ends and a
     * successful first download reloads the live schedule.
     */
    public final ProgressResultReceiver progressReceiver(boolean withProgress) {
        // The activity is passed as listener only when it implements ProgressListener; otherwise
        // the listener is null.
        ProgressResultReceiver receiver = new ProgressResultReceiver(this,
                this instanceof ProgressResultReceiver.ProgressListener ? (ProgressResultReceiver.ProgressListener) this : null, pager);
        if (withProgress) {
            // This is an indeterminate dialog with no title, stored on the receiver so it can be
            // closed from there; when withProgress is false the field is left unset.
            receiver.progressDialog = ProgressDialog.show(this, null, getString(R.string.progress_download), true);
        }
        return receiver;
    }
}
