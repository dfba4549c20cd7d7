// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the targeting options of a load; the app sets none.
package c.a.a.a;

public class x0 {
}
