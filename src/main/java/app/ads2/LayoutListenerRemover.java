package app.ads2;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

public class LayoutListenerRemover {

	public final BuildVersionInfo buildInfo;

	public LayoutListenerRemover() {
		buildInfo = new BuildVersionInfo();
	}

	/**
	 * Attempts to remove the global layout listener, choosing the correct
	 * method of removal depending on the build version.
	 * 
	 * @param viewTreeObserver
	 *            The ViewTreeObserver to remove the listener from.
	 * @param onGlobalLayoutListener
	 *            The listener to remove.
	 * @return <code>true</code> if the listener was removed, <code>false</code>, otherwise.
	 */
	@SuppressLint("NewApi")
	public boolean removeGlobalLayoutListener(final ViewTreeObserver viewTreeObserver, final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
		// A dead observer throws on any removal call, so the listener is left in place and false
		// is returned.
		if (viewTreeObserver.isAlive()) {
			// The method removeOnGlobalLayoutListener exists only from API 16; older releases
			// offer just the deprecated removeGlobalOnLayoutListener.
			if (VersionUtil.isSdkAtLeast(buildInfo, 16)) {
				viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
			} else {
				viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
			}

			// True means a removal was attempted, not that the listener had been registered.
			return true;
		}
		return false;
	}
}
