// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// foreground tracking: follows whether an activity of the app is resumed.
package c.b.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class b_2 implements Application.ActivityLifecycleCallbacks {
    public final d_2 client;

    public b_2(d_2 client) {
        this.client = client;
        client.y = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        client.foreground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        client.foreground = false;
    }

    // the other lifecycle steps do not change the foreground state
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
