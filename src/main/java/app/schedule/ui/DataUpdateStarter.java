/*
 * Starts the data download service when run as an RxJava Action. It first overwrites the stored
 * timestamp and ETag metadata, then launches DataUpdateService with the given
 * ProgressResultReceiver attached so that the service can report progress back to the activity.
 */
package app.schedule.ui;

import android.content.Context;
import android.content.Intent;

import app.database.RailDataHelper;

import com.telmenia.android.railtime.DataUpdateService;

import io.reactivex.functions.Action;

public final class DataUpdateStarter implements Action {

    public final BaseActivity context;
    public final RailDataHelper preferences;
    public final ProgressResultReceiver receiver;

    public DataUpdateStarter(BaseActivity context, RailDataHelper preferences, ProgressResultReceiver receiver) {
        this.context = context;
        this.preferences = preferences;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        Context context = this.context;

        RailDataHelper preferences = this.preferences;
        ProgressResultReceiver receiver = this.receiver;

        // The metadata is overwritten before the service starts, so the previous timestamp and
        // ETag are gone even if the service later fails.
        preferences.putValue(RailDataHelper.MetaKey.TIMESTAMP, "1");
        preferences.putValue(RailDataHelper.MetaKey.ETAG, "");
        Intent dataUpdate = new Intent(context, DataUpdateService.class)
                .setAction(DataUpdateService.ACTION_NAME)
                .putExtra(DataUpdateService.RECEIVER_NAME, receiver);
        context.startService(dataUpdate);
    }
}
