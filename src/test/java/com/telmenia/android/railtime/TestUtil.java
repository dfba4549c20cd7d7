package com.telmenia.android.railtime;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.database.RailDataHelper;

import dataserver.ScheduleDataServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Does the host's part: pumps the main looper and runs the services the app started. */
final class TestUtil {
    private TestUtil() {}

    /**
     * Polls for up to 20 seconds of real time. Each round advances the paused main looper's clock
     * by 50 ms, running what falls due, then sleeps 10 ms so background threads can progress. The
     * condition is tested only after an idle, and fail ends the loop by throwing.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs every service started so far, as Android would; returns how many ran. */
    static int runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int ran = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // startId counts 1, 2, 3 and so on within this call. Services started by a service run
            // here are picked up by the same loop.
            Robolectric.buildService(DataUpdateService.class, intent).create().startCommand(0, ran + 1);
            ran++;
        }
        return ran;
    }

    /** Robolectric gives each test a new app; the helper singleton must not outlive it. */
    static void newApp() {
        RailDataHelper.instance = null;
        // Cleared under the class lock that guards the registry.
        synchronized (c.b.a.a.class) {
            c.b.a.a.a.clear();
        }
        // The registry is already empty, so this waits on no client; the returned list is dropped.
        events();
    }

    /** Takes the analytics events stored so far, as "name {properties}" lines. */
    static java.util.List<String> events() {
        java.util.List<String> events = new java.util.ArrayList<>();
        java.util.List<c.b.a.d_2> clients;
        synchronized (c.b.a.a.class) {
            // Copied under the lock so the waits below hold no lock.
            clients = new java.util.ArrayList<>(c.b.a.a.a.values());
        }
        for (c.b.a.d_2 client : clients) {
            java.util.concurrent.CountDownLatch stored = new java.util.concurrent.CountDownLatch(1);
            // m runs tasks in order on one thread, and g stores events through that same thread.
            // So the latch opens only after every event queued before it is stored, or after 5
            // seconds.
            client.m(stored::countDown);
            try {
                stored.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        for (org.json.JSONObject event : c.b.a.n.D(null, c.b.a.p.c(null)).drain()) {
            // A missing properties object prints as "null".
            events.add(event.optString("event_type") + " " + event.optJSONObject("event_properties"));
        }
        return events;
    }

    static RailDataHelper database() {
        return RailDataHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the stand-in server on the sample dump and points the app's url setting at it. */
    static ScheduleDataServer serveSample() throws IOException {
        ScheduleDataServer server = new ScheduleDataServer(ScheduleDataServer.SAMPLE_DUMP);
        database().putValue(RailDataHelper.MetaKey.URL, server.url());
        return server;
    }

    /**
     * A dump with trains both ways between stops 1 and 2 every half hour of the service day
     * (00:00 to 27:30), so the live schedule is never empty whatever the time.
     */
    static java.nio.file.Path allDayDump() throws IOException {
        // The number after each section name matches the fields per row that follow: 4, 10, 3 and
        // 4.
        StringBuilder dump = new StringBuilder("@stops@4\n1|NEW YORK PENN STATION|40.75|-73.99\n2|METROPARK STATION|40.56|-74.32\n"
                + "@calendar@10\nALL|1|1|1|1|1|1|1|20000101|20991231\n@trips@3\n");
        StringBuilder times = new StringBuilder("@stop_times@4\n");
        // There are 56 half-hour slots; slot 55 gives hhmm 27:30 and later 27:50. Minutes are only
        // 00 or 30 and 20 or 50, so no hour carry is needed.
        for (int slot = 0; slot < 56; slot++) {
            String hhmm = String.format("%02d:%02d", slot / 2, slot % 2 * 30);
            String later = String.format("%02d:%02d", slot / 2, slot % 2 * 30 + 20);
            for (int from = 1; from <= 2; from++) {
                // Trip ids are T, the origin stop and hhmm, for example T12730 and T22730 for slot
                // 55. The third field is 100 to 155 from stop 1 and 200 to 255 from stop 2, one
                // per trip.
                String trip = "T" + from + hhmm.replace(":", "");
                dump.append(trip).append("|ALL|").append(100 * from + slot).append('\n');
                // Each trip leaves its origin at sequence 1 and reaches the other stop (3 - from)
                // at sequence 2, 20 minutes later.
                times.append(trip).append('|').append(from).append("|1|").append(hhmm).append(":00\n");
                times.append(trip).append('|').append(3 - from).append("|2|").append(later).append(":00\n");
            }
        }
        // A new temp file is created on each call.
        java.nio.file.Path file = java.nio.file.Files.createTempFile("all-day", ".txt");
        java.nio.file.Files.write(file, (dump.toString() + times).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return file;
    }

    /** A new app and the stand-in server on the sample dump, its URL in the url setting; stopped after the test. */
    static final class SampleServer extends org.junit.rules.ExternalResource {
        ScheduleDataServer server;

        @Override
        protected void before() throws IOException {
            // newApp runs first because serveSample writes through the database helper, which must
            // belong to this test's app.
            newApp();
            server = serveSample();
        }

        @Override
        protected void after() {
            server.close();
        }
    }

    /** Imports a dump and saves home and city as a user would have. */
    static void load(java.nio.file.Path dump, int home, int city) {
        Application app = RuntimeEnvironment.getApplication();
        // The dump is imported through the content provider's "load" call, given its absolute
        // path.
        app.getContentResolver().call(ScheduleContentProvider.Route.MY_STATIONS.toUri(), "load",
                dump.toAbsolutePath().toString(), null);
        // All settings are stored as strings. The timestamp is the current time in milliseconds,
        // which StatusTest reads back with getLong.
        database().putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis()));
        database().putValue(RailDataHelper.MetaKey.HOME, Integer.toString(home));
        database().putValue(RailDataHelper.MetaKey.CITY, Integer.toString(city));
    }

    /** Imports the sample dump and saves home and city as a user would have. */
    static void loadSample(int home, int city) {
        load(ScheduleDataServer.SAMPLE_DUMP, home, city);
    }

    /** The two schedule tabs of an activity, home to city first. */
    static app.schedule.ui.ScheduleFragment[] tabs(androidx.fragment.app.FragmentActivity activity) {
        app.schedule.ui.ScheduleFragment[] tabs = new app.schedule.ui.ScheduleFragment[2];
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.schedule.ui.ScheduleFragment) {
                app.schedule.ui.ScheduleFragment tab = (app.schedule.ui.ScheduleFragment) fragment;
                // Slot 0 takes the inbound tab. A missing tab leaves null, and a second tab of the
                // same direction replaces the first.
                tabs[tab.inbound ? 0 : 1] = tab;
            }
        }
        return tabs;
    }
}
