// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// an ad as the listener sees it.
package c.a.a.a;

public interface e_2 {
}
