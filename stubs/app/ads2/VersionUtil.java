// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// version checks.
package app.ads2;

public class VersionUtil {
    public static boolean isSdkAtLeast(BuildVersionInfo info, int level) {
        return info.sdkInt >= level;
    }
}
