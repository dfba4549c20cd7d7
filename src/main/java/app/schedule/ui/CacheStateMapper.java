/*
 * Maps a RailDataHelper to a cache state by the age of its stored timestamp: EMPTY when none is
 * stored, OLD when it is older than twelve hours, and CURRENT otherwise. One shared instance
 * serves as an RxJava mapping function.
 */
package app.schedule.ui;

import app.database.RailDataHelper;

import io.reactivex.functions.Function;

public final class CacheStateMapper implements Function {

    public static final CacheStateMapper INSTANCE;

    static {
        CacheStateMapper cacheStateMapper = new CacheStateMapper();
        INSTANCE = cacheStateMapper;
    }

    public CacheStateMapper() {
    }

    @Override
    public final Object apply(Object t) {
        RailDataHelper dbHelper = (RailDataHelper) t;

        long timestamp = dbHelper.getLong(RailDataHelper.MetaKey.TIMESTAMP, 0L);

        // A missing key defaults to 0, so a zero or negative timestamp counts as no data at all.
        if (timestamp <= 0) {
            return RailDataHelper.CacheState.EMPTY;
        } else if (timestamp + 43200000L < System.currentTimeMillis()) {
            // data older than twelve hours
            return RailDataHelper.CacheState.OLD;
        }

        return RailDataHelper.CacheState.CURRENT;
    }
}
