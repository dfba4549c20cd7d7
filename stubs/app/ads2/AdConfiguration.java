// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the SDK's configuration.
package app.ads2;

public class AdConfiguration {
    public static AdConfiguration instance = new AdConfiguration();
}
