// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the application key check.
package c.a.a.a;

public class p6 {
    /** The key without surrounding blanks; null or blank gives null. */
    public static String a(String key) {
        return key == null || key.trim().isEmpty() ? null : key.trim();
    }
}
