// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// an ad error: its code and message.
package c.a.a.a;

public class u {
    public enum Code {
        NO_FILL,
    }

    public final Code a;
    public final String b;

    public u(Code code, String message) {
        this.a = code;
        this.b = message;
    }
}
