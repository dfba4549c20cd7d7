// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the callbacks of a request.
package app.ads2;

public interface RequestCallbacks {
}
