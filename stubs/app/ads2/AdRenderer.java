// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the ad renderer, holding its refresher.
package app.ads2;

public class AdRenderer {
    public final AdRefresher refresher = new AdRefresher();

    public AdRefresher getRefresher() {
        return refresher;
    }
}
