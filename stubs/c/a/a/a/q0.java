// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the SDK's global registration.
package c.a.a.a;

public class q0 {
    public static final Registry a = new Registry();

    public static class Registry {
        public final Registration a = new Registration();
    }

    public static class Registration {
        public final v4 c_4 = new v4();
    }
}
