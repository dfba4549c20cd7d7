// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// where listener callbacks are delivered; one shared default.
package app.ads2;

public class AdCallbacks {
    public static final Handler DEFAULT_HANDLER = new Handler();

    public static class Handler {
    }
}
