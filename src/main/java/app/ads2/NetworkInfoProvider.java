/*
 * Works out a network type string in the constructor from the connectivity service: "Wifi" for
 * Wi-Fi, the numeric subtype for other networks, or "0" when nothing can be read.
 */
package app.ads2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.device.ads.MobileAdsLoggerFactory;

/**
 * Provides the type of the device's active network.
 */
public class NetworkInfoProvider {

	public static final String TAG = "e2";
	public final AdLogger logger = new MobileAdsLoggerFactory().a(TAG);
	public ConnectivityManager connectivityManager;
	public String networkType;

	public NetworkInfoProvider(AdContext context) {
		connectivityManager = (ConnectivityManager) context.context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Stays "0" if the service is missing, the lookup throws a SecurityException, or no
		// network is active.
		networkType = "0";
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			try {
				networkInfo = connectivityManager.getActiveNetworkInfo();
			} catch (SecurityException e) {
				logger.log(AdLogger.LogLevel.DEBUG, "Unable to get active network information: %s", new Object[]{e});
			}
		}
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = "Wifi";
			} else {
				// Non-Wi-Fi networks report their subtype as decimal text, so a subtype of 13
				// gives "13".
				networkType = Integer.toString(networkInfo.getSubtype());
			}
		}
	}

}
