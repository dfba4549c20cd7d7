/*
 * Observes integer result codes and updates a ProgressResultReceiver. Code 100 shows an indefinite
 * update snackbar and leaves the progress in place. Codes 200 and 500 reload the schedule or open
 * the failure screen, but only while a progress dialog exists. Every code except 100 ends by
 * dismissing the progress.
 */
package app.schedule.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.CurrentScheduleActivity;
import com.telmenia.android.railtime.OnboardFailActivity;

public final class ScheduleEventObserver implements androidx.lifecycle.Observer {

    /**
     * All UI state read and written here belongs to this host.
     */
    public final ProgressResultReceiver host;

    public ScheduleEventObserver(ProgressResultReceiver host) {
        this.host = host;
    }

    @Override
    public final void onChanged(Object object) {
        ProgressResultReceiver progressResultReceiver = this.host;
        // The value is unboxed directly, so a null would throw. A code other than 100, 200 or 500
        // only dismisses the progress.
        int resultCode = (Integer) object;
        if (resultCode == 100) {
            View anchorView = progressResultReceiver.anchorView;
            CharSequence text = anchorView.getResources().getText(R.string.snackbar_update_text);
            Snackbar snackbar = Snackbar.make(anchorView, text, Snackbar.LENGTH_INDEFINITE);
            // An indefinite snackbar stays until dismissed, so the host keeps a handle to it.
            progressResultReceiver.snackbar = snackbar;
            snackbar.show();
            // Returning here skips dismissProgress, so the progress stays up while the update
            // runs.
            return;
        }
        if (resultCode == 200) {
            // Both must be set. The listener is cast to CurrentScheduleActivity, so it must be of
            // that type.
            if (progressResultReceiver.progressDialog != null && progressResultReceiver.listener != null) {
                ((CurrentScheduleActivity) progressResultReceiver.listener).reloadSchedule("initial");
            }
        } else if (resultCode == 500) {
            if (progressResultReceiver.progressDialog != null) {
                Intent intent = new Intent(progressResultReceiver.context, OnboardFailActivity.class);
                // The failure screen opens only while a progress dialog exists.
                progressResultReceiver.activity.startActivity(intent);
            }
        }
        progressResultReceiver.dismissProgress();
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (!(view instanceof CoordinatorLayout)) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
            if (view == null) {
                return fallback;
            }
        }
        return (ViewGroup) view;
    }
}
