// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// the per-instance store of events not yet sent.
package c.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class n {
    private static final Map<String, n> stores = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();

    public static synchronized n D(Context context, String instanceName) {
        n store = stores.get(instanceName);
        if (store == null) {
            store = new n();
            stores.put(instanceName, store);
        }
        return store;
    }

    public synchronized void add(JSONObject event) {
        events.add(event);
    }

    /** Takes every stored event out of the store. */
    public synchronized List<JSONObject> drain() {
        List<JSONObject> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
