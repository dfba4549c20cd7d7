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
            Robolectric.buildService(DataUpdateService.class, intent).create().startCommand(0, ran + 1);
            ran++;
        }
        return ran;
    }

    /** Robolectric gives each test a new app; the helper singleton must not outlive it. */
    static void newApp() {
        RailDataHelper.instance = null;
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

    /** Imports the sample dump and saves home and city as a user would have. */
    static void loadSample(int home, int city) {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().call(ScheduleContentProvider.Route.MY_STATIONS.toUri(), "load",
                ScheduleDataServer.SAMPLE_DUMP.toAbsolutePath().toString(), null);
        database().putValue(RailDataHelper.MetaKey.TIMESTAMP, Long.toString(System.currentTimeMillis()));
        database().putValue(RailDataHelper.MetaKey.HOME, Integer.toString(home));
        database().putValue(RailDataHelper.MetaKey.CITY, Integer.toString(city));
    }
}
