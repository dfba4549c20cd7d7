package app.ads2;

import android.view.View;

/**
 * Helper {@link android.view.View.OnClickListener} used to reload the ad.
 */
public class ReloadClickListener implements View.OnClickListener {
	public final ReloadOwner owner;

	public ReloadClickListener(ReloadOwner owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Each click triggers a reload; repeated clicks are not filtered here.
		owner.adLoader.reload();
	}
}
