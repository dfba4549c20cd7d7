// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// string helpers.
package c.b.a;

import java.util.Locale;

public class p {
    public static boolean b(String text) {
        return text == null || text.length() == 0;
    }

    /** The instance name a client is registered under; none means the default instance. */
    public static String c(String instanceName) {
        return b(instanceName) ? "$default_instance" : instanceName.toLowerCase(Locale.ROOT);
    }
}
