// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the SDK's context: the app context and the renderer.
package app.ads2;

import android.content.Context;

public class AdContext {
    public static AdContext instance;

    public final Context context;
    public final AdRenderer renderer = new AdRenderer();

    public AdContext(Context context) {
        this.context = context;
    }
}
