// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// the client. Events are stored until they are uploaded; an upload writes them to the Android log.
package c.b.a;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class d_2 {
    public static final String TAG = "AnalyticsClient";

    public Context a_3;
    public n c_4;
    public String d;
    public final String e;
    public boolean y;
    public String userId;
    public boolean foreground;
    public final JSONObject userProperties = new JSONObject();
    private final ExecutorService logThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "analytics-log");
        thread.setDaemon(true);
        return thread;
    });

    public d_2(String instanceName) {
        this.e = instanceName;
    }

    /** Runs the task on the client's own thread, in order. */
    public void m(Runnable task) {
        logThread.execute(task);
    }

    /** Whether the client was initialized; the caller's name goes into the error. */
    public boolean c(String caller) {
        if (a_3 == null || p.b(d)) {
            Log.e(TAG, caller + " called before the client was initialized");
            return false;
        }
        return true;
    }

    /** Stores an event, on the client's thread, with the user properties set so far; properties may be null. */
    public void g(String eventType, JSONObject properties) {
        if (!c("logEvent()")) {
            return;
        }
        try {
            JSONObject event = new JSONObject()
                    .put("event_type", eventType)
                    .put("event_properties", properties == null ? new JSONObject() : properties)
                    .put("time", System.currentTimeMillis());
            synchronized (userProperties) {
                event.put("user_properties", new JSONObject(userProperties.toString()));
            }
            m(() -> c_4.add(event));
        } catch (JSONException ex) {
            Log.e(TAG, "event " + eventType + " dropped", ex);
        }
    }

    /** Merges the given user properties into the ones kept. */
    public void o(JSONObject properties) {
        synchronized (userProperties) {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    userProperties.put(key, properties.get(key));
                } catch (JSONException ex) {
                    Log.e(TAG, "user property " + key + " dropped", ex);
                }
            }
        }
    }

    /** Sends the stored events: here, one log line each. */
    public void uploadEvents() {
        if (c_4 == null) {
            return;
        }
        for (JSONObject event : c_4.drain()) {
            Log.i(TAG, event.toString());
        }
    }
}
