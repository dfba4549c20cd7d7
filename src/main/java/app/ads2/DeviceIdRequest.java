/*
 * Sets up a base request for the /generate_did path, recording latency under the register metric
 * and passing the caller's callbacks through.
 */
package app.ads2;

import com.amazon.device.ads.MobileAdsLoggerFactory;

/**
 * Helper class used to request a device identifier.
 */
public class DeviceIdRequest extends BaseRequest {

	public static final String TAG = "e5";
	public static final MetricsRegistry.MetricType latencyRegister = MetricsRegistry.MetricType.SIS_LATENCY_REGISTER;

	public DeviceIdRequest(RequestCallbacks callbacks) {
		// Context and configuration come from the shared instances rather than from the caller.
		super(new MobileAdsLoggerFactory(), TAG, latencyRegister, "/generate_did", callbacks, AdContext.instance, AdConfiguration.instance);
	}
}
