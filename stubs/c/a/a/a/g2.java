// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the ad listener: loaded (b), expanded (e), collapsed (d), expired (a), failed (c).
package c.a.a.a;

public abstract class g2 {
    public abstract void a(e_2 ad);

    public abstract void b(e_2 ad, p0 properties);

    public abstract void c(e_2 ad, u error);

    public abstract void d(e_2 ad);

    public abstract void e(e_2 ad);
}
