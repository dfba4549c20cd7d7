/*
 * Downloads the schedule database dump and hands it to the content provider for import. Progress
 * goes to an optional ResultReceiver and the outcome to an analytics event. onHandleIntent accepts
 * only ACTION_NAME intents and passes on the receiver extra. downloadAndImport locks the shared
 * RailDataHelper, skips work when the last refresh was under 12 hours ago and sends a conditional
 * request with any saved ETag. It reports 200 after a good import, 304 when the dump is unchanged,
 * and 500 for bad data, other response codes or I/O failures.
 */
package com.telmenia.android.railtime;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.ResultReceiver;

import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;
import app.database.RailDataHelper;
import app.common.json.util.JsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that downloads the schedule database and imports it.
 */
public class DataUpdateService extends IntentService {
    public static final String PACKAGE_NAME = DataUpdateService.class.getPackage().getName();

    /**
     * Both names derive from this package, so senders must use these constants to reach this
     * service.
     */
    public static final String ACTION_NAME = PACKAGE_NAME + ".ACTION";
    public static final String RECEIVER_NAME = PACKAGE_NAME + ".RECEIVER";

    public final AnalyticsHolder tracker = new AnalyticsHolder();

    public DataUpdateService() {
        super(DataUpdateService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();
            if (ACTION_NAME.equals(action)) {
                // The receiver may be absent, and every send below checks for null.
                ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_NAME);
                try {
                    downloadAndImport(receiver);
                } catch (MalformedURLException e) {
                    // A stored URL that does not parse ends this intent with an unchecked
                    // exception.
                    throw new RuntimeException("Invalid URL", e);
                }
            }
        }
    }

    public final void downloadAndImport(ResultReceiver receiver) throws MalformedURLException {
        byte[] buffer = new byte[1024];
        // Stays 200 unless a later branch sets 304 or 500, so a clean import reports 200.
        int status = 200;

        final RailDataHelper database = RailDataHelper.getInstance(this);
        // Locking the shared helper instance serialises this update with any other code that locks
        // it. With no saved timestamp the default 0 passes the age check, so the download goes
        // ahead.
        synchronized (database) {
            // refresh at most once every 12 hours
            if (database.getLong(RailDataHelper.MetaKey.TIMESTAMP, 0) + 43200000L < System.currentTimeMillis()) {

                // A saved URL wins; without one the built-in dump address is used.
                String urlString = database.getString(RailDataHelper.MetaKey.URL, "https://schedule-data.example/db-dump.gz");
                URL url = new URL(urlString);

                // A saved ETag makes the request conditional, so an unchanged dump comes back as
                // 304 with no body.
                String etag = database.getString(RailDataHelper.MetaKey.ETAG, null);
                // The dump is always written to the same file in app storage, replacing any
                // earlier download.
                File input = new File(getFilesDir(), "db-dump.gz");

                HttpURLConnection con = null;
                long lastMod;
                int code;
                try {
                    con = (HttpURLConnection) url.openConnection();
                    if (etag != null) {
                        con.addRequestProperty("If-None-Match", etag);
                    }
                    con.addRequestProperty("Connection", "close");
                    con.connect();

                    // getLastModified gives 0 when the server sends no Last-Modified header.
                    lastMod = con.getLastModified();
                    code = con.getResponseCode();

                    if (code == HttpURLConnection.HTTP_OK) {
                        if (receiver != null) {
                            // 100 == download starting
                            receiver.send(100, null);
                        }

                        // A failed write is logged and then reported as 500 below, so a partial
                        // file is never imported.
                        try (InputStream in = con.getInputStream();
                             FileOutputStream fout = new FileOutputStream(input)) {
                            // write file
                            for (;;) {
                                // Copies in chunks of up to 1024 bytes until read returns -1 at
                                // the end of the stream.
                                int len = in.read(buffer);
                                if (len < 0) break;
                                fout.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    if (receiver != null) {
                        // Any failure up to here, including a refused connection, reports 500 and
                        // returns without logging an event or touching the timestamp.
                        receiver.send(500, null);
                    }
                    return;
                } finally {
                    // Disconnected on every path; the headers read above stay available.
                    if (con != null) {
                        con.disconnect();
                    }
                }

                AnalyticsHolder.Tracker analytics = tracker.getTracker(this);
                AnalyticsHolder.Event event = AnalyticsHolder.Event.DATA_UPDATE;
                final AnalyticsTracker eventTracker = (AnalyticsTracker) analytics;
                final JSONObject parms = JsonHelper.toJson((AnalyticsTracker.NullTracker) eventTracker.tracker);
                // The event tag is "category - action", or just the action when the category is
                // null.
                String tag = event.category;
                if (tag != null) {
                    tag += " - " + event.action;
                } else {
                    tag = event.action;
                }

                if (code == HttpURLConnection.HTTP_OK) {
                    // update tables
                    final ContentValues data = new ContentValues();
                    // The provider receives the file path together with the new ETag and the
                    // Last-Modified value.
                    data.put("path", input.getPath());
                    data.put("etag", con.getHeaderField("ETag"));
                    data.put("lm", lastMod);

                    try {
                        // The import runs through the content provider. A BadDataException from it
                        // sets the outcome to 500 and records the error.
                        getContentResolver().insert(ScheduleContentProvider.SCHEDULE_URI, data);
                        try {
                            parms.put(AnalyticsHolder.EventKey.STATUS.label, "download");
                        } catch (JSONException e) { }
                    } catch (RailDataHelper.BadDataException e) {
                        try {
                            parms.put(AnalyticsHolder.EventKey.STATUS.label, "bad data");
                        } catch (JSONException e1) { }
                        try {
                            parms.put(AnalyticsHolder.EventKey.ERROR.label, RailDataHelper.BadDataException.class.getName());
                        } catch (JSONException e1) { }
                        try {
                            parms.put(AnalyticsHolder.EventKey.ERROR_MSG.label, e.getMessage());
                        } catch (JSONException e1) { }
                        status = 500;
                    }
                    // The dump is deleted after the insert whether the import succeeded or not.
                    input.delete();    // throw-away that file
                } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // A 304 only refreshes the timestamp, so the next download check waits another
                    // 12 hours.
                    database.putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis()));
                    try {
                        parms.put(AnalyticsHolder.EventKey.STATUS.label, "not modified");
                    } catch (JSONException e) { }
                    status = 304;
                } else {
                    try {
                        // Any other response code, such as 404, is logged with the code as the
                        // error and reported as 500.
                        parms.put(AnalyticsHolder.EventKey.STATUS.label, "download failed");
                    } catch (JSONException e) { }
                    try {
                        parms.put(AnalyticsHolder.EventKey.ERROR.label, String.valueOf(code));
                    } catch (JSONException e) { }
                    status = 500;
                }

                if (receiver != null) {
                    // On a 200 reply this follows the earlier 100, so a listener sees the start
                    // and then the outcome.
                    receiver.send(status, null);
                }

                try {
                    parms.put(AnalyticsHolder.EventKey.URL.label, urlString);
                } catch (JSONException e) { }

                // One event is sent per completed check, carrying the status, any error fields and
                // the URL.
                eventTracker.analytics.g(tag, parms);
            }
        }
    }
}
