package com.telmenia.android.railtime;

import c.b.a.d_2;

/**
 * Sends the analytics events queued so far, as the app leaves the foreground.
 */
public final class FlushHelper {

    public static void flush() {
        // Walks the clients under this class's monitor.
        synchronized (c.b.a.a.class) {
            for (final d_2 client : c.b.a.a.a.values()) {
                // Each client is handed its own uploadEvents as a method reference.
                client.m(client::uploadEvents);
            }
        }
    }
}
