package app.ads2;

/**
 * Helper {@link Runnable} used to trigger refresh of the ad.
 */
public class RefreshTask implements Runnable {
	public final RefreshOwner owner;

	public RefreshTask(RefreshOwner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The refresher is fetched at run time, so a renderer swapped after scheduling is the one
		// refreshed.
		AdRefresher adRefresher = owner.context.renderer.getRefresher();
		// The refresher's own stored settings, request, interval and listener are passed back to
		// it unchanged.
		adRefresher.refresh(adRefresher.settings, adRefresher.adRequest, adRefresher.interval, adRefresher.listener);
	}
}
