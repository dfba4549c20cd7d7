// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// schedules the next ad refresh with what it was last given.
package app.ads2;

import com.amazon.device.ads.AdListener;

public class AdRefresher {
    public SettingsStore settings;
    public BaseRequest adRequest;
    public long interval;
    public AdListener listener;
    public int refreshes;

    public void refresh(SettingsStore settings, BaseRequest adRequest, long interval, AdListener listener) {
        this.settings = settings;
        this.adRequest = adRequest;
        this.interval = interval;
        this.listener = listener;
        refreshes++;
    }
}
