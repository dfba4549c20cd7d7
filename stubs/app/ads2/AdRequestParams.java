// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the parameters of an ad request.
package app.ads2;

public class AdRequestParams {
    public static class TargetingParams {
    }
}
