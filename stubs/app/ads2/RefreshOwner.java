// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// what a refresh task refreshes.
package app.ads2;

public class RefreshOwner {
    public final AdContext context;

    public RefreshOwner(AdContext context) {
        this.context = context;
    }
}
