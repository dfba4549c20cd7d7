// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the registration settings.
package c.a.a.a;

public class v4 {
    /** The application key. */
    public String a;
}
