package app.schedule.ui;

import java.util.concurrent.TimeUnit;

/** Keeps the time of the last activity. */
public class IdleTimeout extends androidx.lifecycle.ViewModel {
    /**
     * Three minutes of inactivity count as idle.
     */
    public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(3);

    /**
     * Zero until markActive is first called.
     */
    public long lastActiveTime = 0;

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }
}
