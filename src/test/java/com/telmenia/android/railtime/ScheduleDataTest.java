/*
 * Tests of downloading and importing schedule data, and of the content provider that serves it.
 * Each test gets a local sample server from the SampleServer rule. DataUpdateService is run as
 * Android would start it, and it reports progress codes to a ResultReceiver: 100 then 200 for a
 * full import, 304 for unchanged data, and 500 for a failure. The tests also check the import's
 * rules for tables, columns and vars, the rows each provider route returns, and the change notice
 * sent when stations are saved.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.database.RailDataHelper;
import app.schedule.ui.BaseActivity;
import app.schedule.ui.DataUpdateStarter;

import dataserver.ScheduleDataServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The rule supplies a fresh sample server for each test, and the stored URL var points at
     * sample.server.url(), as the whitelist test confirms.
     */
    @Rule
    public final TestUtil.SampleServer sample = new TestUtil.SampleServer();

    /**
     * Collects every result code the service sends. The null handler makes onReceiveResult run on
     * the sending thread. The list is synchronized because the service's thread adds codes while
     * the test thread polls the list.
     */
    static class Codes extends ResultReceiver {
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        Codes() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
        }
    }

    /** Runs the service as Android starts it; returns the codes it reported. */
    private List<Integer> runUpdate(int expectedCodes) {
        Codes receiver = new Codes();
        Intent intent = new Intent(app, DataUpdateService.class).setAction(DataUpdateService.ACTION_NAME)
                .putExtra(DataUpdateService.RECEIVER_NAME, receiver);
        // Going through create and startCommand runs the service's normal start path rather than
        // calling its handler directly.
        Robolectric.buildService(DataUpdateService.class, intent).create().startCommand(0, 1);
        // The caller gives the number of codes it expects, because a download reports 100 before
        // its final code.
        TestUtil.waitFor("the update's codes", () -> receiver.codes.size() >= expectedCodes);
        return receiver.codes;
    }

    private long count(String table) {
        return android.database.DatabaseUtils.queryNumEntries(TestUtil.database().getReadableDatabase(), table);
    }

    @Test
    public void downloadImportsTheDumpThenWaitsTwelveHours() {
        assertEquals(List.of(100, 200), runUpdate(2));
        assertEquals(9, count("stops"));
        assertEquals(44, count("trips"));
        // ss_stop_seq is filled from stop_times during the import, one row for each stop time.
        assertEquals(count("stop_times"), count("ss_stop_seq"));
        // The downloaded file is removed once it has been imported.
        assertFalse(new File(app.getFilesDir(), "db-dump.gz").exists());
        String etag = TestUtil.database().getString(RailDataHelper.MetaKey.ETAG, null);
        // The stored ETag is the quoted digest of the sample dump's bytes, which the server sends
        // back as its ETag.
        assertEquals("\"" + ScheduleDataServer.digest(readSample()) + "\"", etag);

        // within 12 hours nothing is asked of the server
        Codes receiver = new Codes();
        Intent again = new Intent(app, DataUpdateService.class).setAction(DataUpdateService.ACTION_NAME)
                .putExtra(DataUpdateService.RECEIVER_NAME, receiver);
        // Calling onHandleIntent directly runs the check synchronously, so an empty list means no
        // code was sent at all.
        new DataUpdateService().onHandleIntent(again);
        assertTrue(receiver.codes.isEmpty());
    }

    @Test
    public void unchangedDataGets304AndOnlyANewTimestamp() {
        runUpdate(2);
        // A timestamp of 1 makes the data look long overdue while keeping the ETag. The server can
        // then answer 304, and only the timestamp moves on.
        TestUtil.database().putValue(RailDataHelper.MetaKey.TIMESTAMP, "1");
        assertEquals(List.of(304), runUpdate(1));
        assertTrue(TestUtil.database().getLong(RailDataHelper.MetaKey.TIMESTAMP, 0) > 1);
        assertEquals(9, count("stops"));
    }

    @Test
    public void aForcedRefreshDownloadsAgainWithinTwelveHours() {
        runUpdate(2);
        Codes receiver = new Codes();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        // the starter drops the stored ETag, so the server sends the whole dump
        new DataUpdateStarter(activity, TestUtil.database(), null).run();
        // The starter only starts the service. The test attaches its own receiver to that intent
        // and runs it.
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedService();
        started.putExtra(DataUpdateService.RECEIVER_NAME, receiver);
        Robolectric.buildService(DataUpdateService.class, started).create().startCommand(0, 1);
        TestUtil.waitFor("the forced download", () -> receiver.codes.size() >= 2);
        assertEquals(List.of(100, 200), receiver.codes);
    }

    @Test
    public void serverFailuresReport500() {
        // Requesting a path the server does not serve, and then a closed server, each end with a
        // single 500. Neither run records a timestamp.
        TestUtil.database().putValue(RailDataHelper.MetaKey.URL, sample.server.url().replace("db-dump.gz", "missing"));
        assertEquals(List.of(500), runUpdate(1));
        sample.server.close();
        TestUtil.database().putValue(RailDataHelper.MetaKey.URL, sample.server.url());
        assertEquals(List.of(500), runUpdate(1));
        assertEquals(0, TestUtil.database().getLong(RailDataHelper.MetaKey.TIMESTAMP, 0));
    }

    @Test
    public void badDataReports500AndKeepsTheTables() throws Exception {
        runUpdate(2);
        Path bad = Files.createTempFile("dump", ".txt");
        // The stops header declares four columns but the row has three fields. The import fails
        // after the 100, and the stops imported earlier stay.
        Files.write(bad, "@stops@4\n1|ONLY TWO|FIELDS\n".getBytes(StandardCharsets.UTF_8));
        sample.server.dump = bad;
        // The old timestamp lets this second update go ahead within twelve hours of the first.
        TestUtil.database().putValue(RailDataHelper.MetaKey.TIMESTAMP, "1");
        assertEquals(List.of(100, 500), runUpdate(2));
        assertEquals(9, count("stops"));
        // The downloaded file is removed on this failure too.
        assertFalse(new File(app.getFilesDir(), "db-dump.gz").exists());
    }

    @Test
    public void aDownloadCutShortReports500AndKeepsTheTables() throws Exception {
        runUpdate(2);
        // Only the first twenty lines of the sample dump are served, so the body ends partway
        // through the data.
        byte[] part = String.join("\n", Files.readAllLines(ScheduleDataServer.SAMPLE_DUMP).subList(0, 20)).getBytes(StandardCharsets.UTF_8);
        sample.server.server.createContext("/cut", exchange -> {
            // the connection drops after a few whole lines of the dump
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(part);
            exchange.getResponseBody().flush();
            // Throwing from the handler drops the connection after the partial body has been
            // flushed.
            throw new IOException("connection dropped");
        });
        TestUtil.database().putValue(RailDataHelper.MetaKey.URL, sample.server.url().replace("db-dump.gz", "cut"));
        TestUtil.database().putValue(RailDataHelper.MetaKey.TIMESTAMP, "1");
        assertEquals(List.of(100, 500), runUpdate(2));
        // The 44 trips from the first import are still there, so a partial download does not
        // replace existing tables.
        assertEquals(44, count("trips"));
    }

    @Test
    public void importFollowsTheWhitelist() throws Exception {
        SQLiteDatabase db = TestUtil.database().getWritableDatabase();
        // In the dump, "=key=value" lines set vars, "@table@n" starts a table declaring n columns,
        // and the lines that follow are rows of pipe-separated fields.
        String dump = "=feed=one\n=url=not a url\n=url2=x\n"
                + "@nonsense@2\n1|2\n"            // unknown table: its rows are skipped
                + "@trips@2\nT1|S\n"             // too few columns: the table is refused
                + "@stops@5\n7|SOME STATION|40.1|-74.2|extra\n"; // extra columns are dropped
        // importData reads straight from a stream into the given database, without any download.
        RailDataHelper.importData(new ByteArrayInputStream(dump.getBytes(StandardCharsets.UTF_8)), db);
        assertEquals(0, count("trips"));
        try (Cursor c = db.rawQuery("SELECT stop_name, stop_lon FROM stops", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("SOME STATION", c.getString(0));
            // stop_lon is the fourth field of the row, so the columns are kept in order and the
            // fifth is the one dropped.
            assertEquals(-74.2, c.getDouble(1), 1e-9);
            assertEquals(1, c.getCount());
        }
        // the malformed url is skipped; other vars are stored
        assertEquals(sample.server.url(), TestUtil.database().getString(RailDataHelper.MetaKey.URL, null));
        try (Cursor c = db.rawQuery("SELECT value FROM vars WHERE key IN ('feed', 'url2')", null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void everyRouteAnswers() {
        // Routes whose names start with MY take the var keys "home-station" and "city-station"
        // where the others take stop ids. Times past 24:00, such as 26:00:00, belong to the
        // service day before.
        TestUtil.loadSample(1, 9);
        ContentResolver resolver = app.getContentResolver();
        assertRows(resolver, ScheduleContentProvider.Route.MY_DAY_WINDOW,
                new String[] {"home-station", "city-station", "2026-12-12", "20:00:00"}, 7, "departure_time", "20:15:00");
        assertRows(resolver, ScheduleContentProvider.Route.MY_CAL_DATE,
                new String[] {"city-station", "home-station", "20261212"}, 22, "departure_time", "05:15:00");
        assertRows(resolver, ScheduleContentProvider.Route.DAY_WINDOW,
                new String[] {"9", "1", "2026-12-12", "26:00:00"}, 1, "arrival_time", "27:27:00");
        assertRows(resolver, ScheduleContentProvider.Route.CAL_DATE,
                new String[] {"4", "3", "20261212"}, 22, "trip_id", "N0515");
        assertRows(resolver, ScheduleContentProvider.Route.DETAIL, new String[] {"S0515"}, 9, "stop_name", "NEW YORK PENN STATION");
        assertRows(resolver, ScheduleContentProvider.Route.TRAIN, new String[] {"S0515"}, 1, "train_no", "3800");
        // A null expected value checks only that the column exists and that the cursor has a first
        // row.
        assertRows(resolver, ScheduleContentProvider.Route.MY_STATIONS, null, 2, "stop_name", null);
        assertRows(resolver, ScheduleContentProvider.Route.STATION_COORDS, null, 2, "stop_lat", null);
        try (Cursor vars = resolver.query(ScheduleContentProvider.Route.ALL_VARS.toUri(), null, null, null, null)) {
            // The vars cursor carries an _id column, and it holds at least the four vars checked.
            assertTrue(vars.getColumnIndex("_id") >= 0);
            assertTrue(vars.getCount() >= 4);
        }
    }

    private static void assertRows(ContentResolver resolver, ScheduleContentProvider.Route route, String[] args,
            int rows, String column, String first) {
        // The route's name is used as the assertion message, so a failure names the route.
        // getColumnIndexOrThrow fails when the column is missing.
        try (Cursor c = resolver.query(route.toUri(), null, null, args, null)) {
            assertEquals(route.name(), rows, c.getCount());
            assertTrue(c.moveToFirst());
            int index = c.getColumnIndexOrThrow(column);
            if (first != null) {
                assertEquals(route.name(), first, c.getString(index));
            }
        }
    }

    @Test
    public void savingStationsNotifiesTheSchedule() {
        TestUtil.loadSample(1, 9);
        List<String> changed = new ArrayList<>();
        // The null handler delivers onChange directly on the thread that sends the notice.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed.add("schedule");
            }
        };
        // The observer watches the personal schedule URI and its descendants, so inserting
        // stations must notify that URI for the test to pass.
        app.getContentResolver().registerContentObserver(ScheduleContentProvider.MY_SCHEDULE_URI, true, observer);
        ContentValues values = new ContentValues();
        values.put("home", "3");
        values.put("city", "4");
        // Inserting into MY_STATIONS with "home" and "city" values saves them as the HOME and CITY
        // vars, which are read back below.
        app.getContentResolver().insert(ScheduleContentProvider.Route.MY_STATIONS.toUri(), values);
        TestUtil.waitFor("the change notice", () -> !changed.isEmpty());
        assertEquals(3, TestUtil.database().getLong(RailDataHelper.MetaKey.HOME, 0));
        assertEquals(4, TestUtil.database().getLong(RailDataHelper.MetaKey.CITY, 0));
    }

    /**
     * Wraps the IOException in an AssertionError, so callers inside assertions need no throws
     * clause.
     */
    private static byte[] readSample() {
        try {
            return Files.readAllBytes(ScheduleDataServer.SAMPLE_DUMP);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
