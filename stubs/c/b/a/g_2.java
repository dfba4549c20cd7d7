// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// the end of initialization, run on the client's thread.
package c.b.a;

import android.content.Context;

public class g_2 implements Runnable {
    public final d_2 client;
    public final Context context;
    public final String userId;
    public final d_2 instance;

    public g_2(d_2 client, Context context, String userId, d_2 instance) {
        this.client = client;
        this.context = context;
        this.userId = userId;
        this.instance = instance;
    }

    @Override
    public void run() {
        instance.userId = userId;
    }
}
