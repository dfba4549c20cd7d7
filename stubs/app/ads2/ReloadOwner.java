// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// what a reload click reloads.
package app.ads2;

public class ReloadOwner {
    public final AdLoaderImpl adLoader;

    public ReloadOwner(AdLoaderImpl adLoader) {
        this.adLoader = adLoader;
    }
}
