// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// a request to the ad service, with its path and latency metric; never sent.
package app.ads2;

import com.amazon.device.ads.MobileAdsLoggerFactory;

public class BaseRequest {
    public final AdLogger logger;
    public final MetricsRegistry.MetricType latencyMetric;
    public final String path;
    public final RequestCallbacks callbacks;
    public final AdContext adContext;
    public final AdConfiguration configuration;

    public BaseRequest(MobileAdsLoggerFactory loggerFactory, String tag, MetricsRegistry.MetricType latencyMetric, String path,
            RequestCallbacks callbacks, AdContext adContext, AdConfiguration configuration) {
        this.logger = loggerFactory.a(tag);
        this.latencyMetric = latencyMetric;
        this.path = path;
        this.callbacks = callbacks;
        this.adContext = adContext;
        this.configuration = configuration;
    }
}
