/*
 * Resumes the trip detail activity's postponed enter transition just before its list first draws,
 * once the list has been laid out.
 */
package app.schedule.ui;

import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;

import com.telmenia.android.railtime.TripDetailActivity;

public class TransitionStarter implements ViewTreeObserver.OnPreDrawListener {

    public final TripDetailActivity activity;

    public TransitionStarter(TripDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Remove our listener as we don't need it anymore
        activity.list.getViewTreeObserver().removeOnPreDrawListener(this);
        ActivityCompat.startPostponedEnterTransition(activity);
        // Returning true lets this frame draw as normal.
        return true;
    }
}
