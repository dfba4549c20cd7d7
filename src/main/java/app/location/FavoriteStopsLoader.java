/*
 * Reads the favorite home and city stops from a database table, using a table name and selection
 * taken from string resources. It returns them as a StopPair, or null when they cannot be read.
 * createObservable wraps the loader in a Maybe that runs on the io scheduler, so a null result
 * completes the Maybe without emitting a value.
 */
package app.location;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.RailDataHelper;

import com.telmenia.android.njrailtime.R;

import java.util.concurrent.Callable;

/**
 * Query DB for Favorites
 */
public class FavoriteStopsLoader implements Callable<StopPair> {

    public final RailDataHelper helper;
    public final String table;
    public final String selection;

    public FavoriteStopsLoader(Context context, RailDataHelper helper) {
        String table = context.getString(R.string.favorite_stop_table);
        String selection = context.getString(R.string.favorite_stop_selection);

        this.helper = helper;
        this.table = table;
        this.selection = selection;
    }

    /**
     * Builds a stream that runs the query on the io scheduler.
     */
    public static io.reactivex.Maybe<StopPair> createObservable(Context context, RailDataHelper helper) {
        return io.reactivex.Maybe.fromCallable(new FavoriteStopsLoader(context, helper)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override public StopPair call() {
        StopPair result = null;
        SQLiteDatabase db = helper.getReadableDatabase();

        final String[] cols = {"key", "stop_name", "stop_lat", "stop_lon"};

        Cursor cursor = db.query(table, cols, selection, null, null, null, null);

        StopPoint[] stops = new StopPoint[2];

        if (cursor != null) {
            // Fewer than two rows gives a null result. With two or more rows every row is still
            // written, so a later row replaces an earlier row of the same kind.
            if (cursor.getCount() >= 2) {
                while (cursor.moveToNext()) {

                    // Rows keyed home-station fill slot 0 (home) and every other key fills slot 1
                    // (city); the slot number is also stored as the StopPoint index.
                    int i = "home-station".equals(cursor.getString(0)) ? 0 : 1;
                    stops[i] = new StopPoint(i, cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3));
                }
            } else {
                stops = null;
            }
            cursor.close();
        } else {
            stops = null;
        }


        if (stops != null) {
            result = new StopPair(stops[0], stops[1]);
        }

        return result;
    }

}
