// Stand-in for the analytics client SDK (not the real one, which sends events to its servers):
// the task queued after initialization: sends what an earlier start left stored.
package c.b.a;

public class h implements Runnable {
    public final d_2 client;

    public h(d_2 client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.uploadEvents();
    }
}
