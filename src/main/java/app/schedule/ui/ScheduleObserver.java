package app.schedule.ui;

import android.content.Intent;

import androidx.lifecycle.Observer;

import app.database.RailDataHelper;

import com.telmenia.android.railtime.CurrentScheduleActivity;
import com.telmenia.android.railtime.DataUpdateService;

/**
 * Acts on the state of the stored schedule: with none, downloads it behind a progress dialog;
 * with old data, updates it in the background; with data, finds the favourite stations.
 */
public final class ScheduleObserver implements Observer {

    public final CurrentScheduleActivity activity;

    public ScheduleObserver(CurrentScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        // Only CacheState values may be posted to this observer; anything else fails this cast.
        RailDataHelper.CacheState state = (RailDataHelper.CacheState) value;
        // Data is current: no download is needed, so go straight to locating the stations.
        if (state == RailDataHelper.CacheState.CURRENT) {
            activity.locateStations(new RestartConsumer(activity));
            return;
        }
        // the receiver's 200 reloads the schedule after a first download
        boolean empty = state == RailDataHelper.CacheState.EMPTY;
        Intent update = new Intent(activity, DataUpdateService.class)
                .setAction(DataUpdateService.ACTION_NAME)
                .putExtra(DataUpdateService.RECEIVER_NAME, activity.progressReceiver(empty));
        activity.startService(update);
        // With stale data the schedule is usable now, so stations are located at once. When empty,
        // the download's receiver takes over.
        if (!empty) {
            activity.locateStations(new RestartConsumer(activity));
        }
    }
}
