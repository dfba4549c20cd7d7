// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// the registry of clients by instance name.
package c.b.a;

import java.util.HashMap;
import java.util.Map;

public class a {
    /** Guarded by the class lock. */
    public static final Map<String, d_2> a = new HashMap<>();
}
