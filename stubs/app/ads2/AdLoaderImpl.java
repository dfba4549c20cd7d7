// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the ad loader; a reload asks for a new ad, which never comes.
package app.ads2;

public class AdLoaderImpl {
    public int reloads;

    public void reload() {
        reloads++;
    }
}
