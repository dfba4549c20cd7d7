/*
 * Serves rail schedule data through content URIs backed by the RailDataHelper database. Each Route
 * value pairs a path with a SQL string resource. The static block registers every path in
 * URI_MATCHER, and query maps a matched code back to its Route and runs that resource's SQL with
 * the caller's selection arguments. insert either reloads the whole schedule from a file and
 * records its metadata, or stores the home and city values, then notifies observers. call offers a
 * reload without the metadata. Returned cursors are tagged with their route's URI for change
 * notification.
 */
package com.telmenia.android.railtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import app.database.RailDataHelper;

import com.telmenia.android.njrailtime.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScheduleContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.example.android.njrailtime." + ScheduleContentProvider.class.getSimpleName();

    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The bare "sched" and "sched/my" URIs serve only as insert targets and notification URIs.
     * They are not registered in URI_MATCHER, so query rejects them.
     */
    public static final Uri SCHEDULE_URI = new Uri.Builder().scheme("content").authority(AUTHORITY)
            .path("sched").build();

    public static final Uri MY_SCHEDULE_URI = new Uri.Builder().scheme("content").authority(AUTHORITY)
            .path("sched/my").build();

    public enum Route {
        @Deprecated
        DAY_WINDOW("sched/day", R.string.day_window),
        @Deprecated
        CAL_DATE("sched/date", R.string.schedule_for_day),
        DETAIL("sched/detail", R.string.trip_by_id),
        TRAIN("sched/train", R.string.train_by_trip_id),
        MY_STATIONS("my-stations/names", R.string.favorite_stop_names),
        STATION_COORDS("my-stations/coords", R.string.favorite_stop_positions),
        MY_DAY_WINDOW("sched/my/day", R.string.my_day_window),
        MY_CAL_DATE("sched/my/date", R.string.my_schedule_for_day),
        ALL_VARS("vars", R.string.vars),
        ;

        public final String path;
        public final int code;
        public final int queryRes;

        Route(String path, int queryRes) {
            this.path = path;
            // Codes follow declaration order starting at 1, so none equals UriMatcher.NO_MATCH
            // (-1). For example, DAY_WINDOW gets 1, DETAIL gets 3 and ALL_VARS gets 9. Inserting
            // or reordering a constant renumbers every constant after it.
            this.code = 1 + ordinal();
            this.queryRes = queryRes;
        }

        public Uri toUri() {
            return new Uri.Builder().scheme("content").authority(AUTHORITY).path(path).build();
        }
    }

    static {
        for (Route route : Route.values()) {
            URI_MATCHER.addURI(AUTHORITY, route.path, route.code);
        }
    }

    public RailDataHelper database;
    public Context context;

    @Override
    public boolean onCreate() {
        context = getContext();
        database = RailDataHelper.getInstance(context);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A reload needs "path" naming a readable file, plus "etag" and "lm". lm must be present,
        // because Long.toString unboxes it.
        if (SCHEDULE_URI.equals(uri)) {
            String path = values.getAsString("path");
            String etag = values.getAsString("etag");
            Long lm = values.getAsLong("lm");
            final File assetFile = new File(path);
            try (InputStream inStream = new FileInputStream(assetFile)) {
                // Data is loaded before any metadata is written, so a failed load leaves the
                // previous LAST_MODIFIED, TIMESTAMP and ETAG in place. Observers of SCHEDULE_URI
                // are notified only after all three are stored.
                database.loadData(inStream);
                database.putValue(RailDataHelper.MetaKey.LAST_MODIFIED, Long.toString(lm));
                database.putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis()));
                database.putValue(RailDataHelper.MetaKey.ETAG, etag);
                context.getContentResolver().notifyChange(SCHEDULE_URI, null);
            }
            catch (IOException ex) {
                // Any IOException in the block, including one from opening or closing the file,
                // surfaces as BadDataException with the same message.
                throw new RailDataHelper.BadDataException(ex.getMessage());
            }
        }
        else if (Route.MY_STATIONS.toUri().equals(uri)) {
            // Either key may be absent, and only the keys present are written. Both URIs are
            // notified even when neither key was given, so observers of the station names and of
            // the personal schedule both hear of the insert.
            if (values.containsKey("home")) {
                database.putValue(RailDataHelper.MetaKey.HOME, values.getAsString("home"));
            }
            if (values.containsKey("city")) {
                database.putValue(RailDataHelper.MetaKey.CITY, values.getAsString("city"));
            }
            context.getContentResolver().notifyChange(Route.MY_STATIONS.toUri(), null);
            context.getContentResolver().notifyChange(MY_SCHEDULE_URI, null);
        } else {
            throw new IllegalArgumentException("Invalid insert URI:" + uri);
        }
        // A successful insert returns null rather than a row URI, whichever branch ran.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, final String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = database.getReadableDatabase();
        String query = null;
        Uri queryUri = null;
        // An unmatched URI gives NO_MATCH, which equals no route code. queryUri then stays null
        // and the call is rejected below.
        int code = URI_MATCHER.match(uri);
        for (Route route : Route.values()) {
            if (route.code == code) {
                queryUri = route.toUri();
                query = context.getResources().getString(route.queryRes);
                break;
            }
        }
        if (queryUri == null) {
            throw new IllegalArgumentException("Invalid URI: " + uri.toString());
        }
        // The SQL text comes from the route's string resource, and selectionArgs fill its
        // placeholders. projection, selection and sortOrder are not used. Example:
        // TripDetailActivity queries DETAIL with the trip id as the only argument.
        Cursor cursor = db.rawQuery(query, selectionArgs);
        // The cursor watches the route's canonical URI rather than the incoming one.
        cursor.setNotificationUri(context.getContentResolver(), queryUri);
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // This performs the same file load as an insert on SCHEDULE_URI, but leaves LAST_MODIFIED,
        // TIMESTAMP and ETAG unchanged.
        if ("load".equals(method)) {
            final File assetFile = new File(arg);
            try (InputStream inStream = new FileInputStream(assetFile)) {
                database.loadData(inStream);
                context.getContentResolver().notifyChange(SCHEDULE_URI, null);
            }
            catch (IOException ex) {
                throw new RailDataHelper.BadDataException(ex.getMessage());
            }
        }
        else {
            throw new IllegalArgumentException("Invalid method:" + method);
        }
        return null;
    }

}
