// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// an event for the ad listener.
package app.ads2;

public class AdEvent {
}
