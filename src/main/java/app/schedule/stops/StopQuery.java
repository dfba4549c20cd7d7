/*
 * Reads every stop row from the given database into StopPoint objects and returns them in cursor
 * order. Each name passes through the model's formatter on the way.
 */
package app.schedule.stops;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.location.StopPoint;

import java.util.ArrayList;
import java.util.List;

public final class StopQuery implements io.reactivex.functions.Function<SQLiteDatabase, List<StopPoint>> {
    public final ScheduleViewModel model;

    public StopQuery(ScheduleViewModel model) {
        this.model = model;
    }

    @Override
    public final List<StopPoint> apply(SQLiteDatabase db) {
        final Cursor cursor;
        List<StopPoint> allStops;

        // The SQL text is the string held in allStopsLabel; its result is read with column 0 as
        // the stop id and column 1 as the name.
        cursor = db.rawQuery(model.allStopsLabel, null);
        try {
            // Sizing the list from getCount avoids regrowth, and an empty result gives an empty
            // list.
            allStops = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                allStops.add(new StopPoint(cursor.getInt(0), model.stopNames.format(cursor.getString(1)), -1, -1));
            }
        } catch (Throwable error) {
            // close quietly and rethrow the original failure
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
            // On failure the cursor is closed in the catch before rethrowing; on success it is
            // closed once below.
            throw error;
        }
        cursor.close();
        return allStops;
    }
}
