// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the properties of a loaded ad; never built, as no ad loads.
package c.a.a.a;

public class p0 {
}
