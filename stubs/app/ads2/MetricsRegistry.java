// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the metric names.
package app.ads2;

public class MetricsRegistry {
    public enum MetricType {
        SIS_LATENCY_REGISTER,
    }
}
