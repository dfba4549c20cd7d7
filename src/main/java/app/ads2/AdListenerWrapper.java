package app.ads2;

import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.MobileAdsLoggerFactory;

/**
 * Holds the ad listener together with the objects that deliver events to it.
 */
public class AdListenerWrapper {

	public static final String TAG = "f0";
	public final AdCallbacks.Handler callbackHolder;

	public final AdListener listener;
	public final AdLogger logger;
	/**
	 * The loader and presenter start null and are attached after construction, so callers must
	 * check them before use.
	 */
	public AdLoaderImpl adLoader;
	public AdRenderer adPresenter;

	public AdListenerWrapper(AdListener adListener, MobileAdsLoggerFactory loggerFactory) {
		this.listener = adListener;
		// Every wrapper starts with the shared default handler rather than one of its own.
		this.callbackHolder = AdCallbacks.DEFAULT_HANDLER;
		logger = loggerFactory.a(TAG);
	}
}
