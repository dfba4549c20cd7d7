/*
 * Wraps a shared analytics client. The constructor looks up or creates the client for the default
 * instance name, sets it up with the API key, registers foreground tracking and sets fixed
 * application properties. trackScreen and trackStations then send through the same client, which
 * other classes also reach directly through the analytics field.
 */
package app.ads;

import android.app.Application;
import android.content.Context;

import c.b.a.d_2;
import c.b.a.g_2;
import c.b.a.h;
import c.b.a.n;
import c.b.a.p;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of tracking via the analytics client
 */
public class AnalyticsTracker  implements AnalyticsHolder.Tracker {
    public final TrackerBase tracker;
    public final d_2 analytics;

    public interface TrackerBase {
    }

    public static class NullTracker implements TrackerBase {
    }



    public AnalyticsTracker(Context context, Application app, String key) {
        // get or create the shared analytics client
        d_2 client;
        // Locking on the client class stops two trackers from each creating a client for the same
        // instance name. Because the map is shared, later lookups return this client.
        synchronized (c.b.a.a.class) {
            String instanceName = p.c(null);
            Map<String, d_2> instances = c.b.a.a.a;
            client = instances.get(instanceName);
            if (client == null) {
                client = new d_2(instanceName);
                instances.put(instanceName, client);
            }
        }
        // initialize it with the key
        synchronized (client) {
            // Setup with the key, including storing the application context, runs only when
            // p.b(key) returns false.
            if (!p.b(key)) {
                Context appContext = client.a_3 = context.getApplicationContext();
                client.d = key;
                client.c_4 = n.D(appContext, client.e);
                client.m(new g_2(client, context, null, client));
            }
        }
        client.m(new h(client));
        // foreground tracking
        if (!client.y && client.c("enableForegroundTracking()")) {
            app.registerActivityLifecycleCallbacks(new c.b.a.b_2(client));
        }
        NullTracker nullTracker = new NullTracker();
        analytics = client;
        tracker = nullTracker;
        try {
            analytics.o(new JSONObject().put("Application ID", "com.telmenia.android.njrailtime")
                    .put("Flavor", "rail")
                    .put("Version Code", 26)
                    .put("Debug", false));
        } catch (JSONException e) {
        }
    }


    public void trackScreen(String screen) {
        try {
            JSONObject props = new JSONObject().put("screen", screen);
            analytics.g("View Screen", props);
        } catch (JSONException e) {
            // If building the properties fails, the screen goes into the event name instead, for
            // example "screen - Map" with no properties.
            analytics.g("screen - " + screen, null);
        }
    }

    public void trackStations(String home, String city) {
        try {
            JSONObject props = new JSONObject();
            // Null stations are left out, so passing two nulls sends an empty property object.
            if (home != null) {
                props.put("Home Station", home);
            }
            if (city != null) {
                props.put("City Station", city);
            }
            analytics.o(props);
        } catch (JSONException e) {
        }
    }
}
