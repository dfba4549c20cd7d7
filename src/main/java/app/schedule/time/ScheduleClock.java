package app.schedule.time;

import java.util.Calendar;

// "offset" runs 3 hours behind "now"; formatTime() shows hours 0-2 as 24-26
public class ScheduleClock {
    public final Calendar now = Calendar.getInstance();
    public final Calendar offset = Calendar.getInstance();
    public boolean frozen = false;

    public ScheduleClock() {
        // Keeps offset three hours behind now from construction, before setTime is ever called.
        offset.add(Calendar.HOUR_OF_DAY, -3);
    }

    public void setTime(long timestamp) {
        // A frozen clock ignores new times, so set frozen to false first to force an update.
        if (frozen) {
            return;
        }
        now.setTimeInMillis(timestamp);
        offset.setTimeInMillis(timestamp);
        offset.add(Calendar.HOUR_OF_DAY, -3);
    }

    public String formatTime() {
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Hours 0 through 2 belong to the previous service day: 02:15:00 shows as 26:15:00.
        if (hour < 3) {
            hour += 24;
        }
        return String.format("%02d:%02d:%02d",
                hour,
                now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND));
    }
}
