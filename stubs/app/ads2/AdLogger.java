// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// a logger writing to the Android log under its tag.
package app.ads2;

import android.util.Log;

public class AdLogger {
    public enum LogLevel {
        DEBUG,
    }

    public final String tag;

    public AdLogger(String tag) {
        this.tag = tag;
    }

    public void log(LogLevel level, String format, Object[] args) {
        Log.d(tag, String.format(format, args));
    }
}
