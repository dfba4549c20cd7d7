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

/**
 * Receives progress codes: 100 shows an update snackbar and returns early, while 200 and 500 act
 * and then dismiss the progress dialog. Any other code only dismisses the progress dialog.
 */
public final class ScheduleEventObserver implements b.m.r {

    public final ProgressResultReceiver host;

    public ScheduleEventObserver(ProgressResultReceiver host) {
        this.host = host;
    }

    @Override
    public final void a(Object object) {
        ProgressResultReceiver progressResultReceiver = this.host;
        int intValue = (Integer) object;
        // The 100 path returns before dismissProgress, so the progress dialog stays up while the
        // snackbar shows.
        if (intValue == 100) {
            View anchorView = progressResultReceiver.anchorView;
            CharSequence text = anchorView.getResources().getText(R.string.snackbar_update_text);
            ViewGroup anchor = findSuitableParent(anchorView);
            // Throws rather than showing the snackbar nowhere, so the anchor view must be inside a
            // FrameLayout or CoordinatorLayout.
            if (anchor == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
            LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
            TypedArray styles = anchor.getContext().obtainStyledAttributes(Snackbar.s);
            int firstStyleId = styles.getResourceId(0, -1);
            int secondStyleId = styles.getResourceId(1, -1);
            styles.recycle();
            // The material layout is used only when both theme attributes resolve; if either is
            // missing, the older design layout is used.
            SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(
                    firstStyleId != -1 && secondStyleId != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include,
                    anchor, false);
            Snackbar snackbar = new Snackbar(anchor, content, content);
            ((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getMessageView().setText(text);
            // A duration of -2 keeps the snackbar showing until it is dismissed.
            snackbar.e = -2;
            progressResultReceiver.snackbar = snackbar;
            // hand the snackbar to the snackbar manager to show it
            c.d.a.b.x.o manager = c.d.a.b.x.o.b();
            int duration = snackbar.i();
            c.d.a.b.x.o.b_2 callback = snackbar.m;
            synchronized (manager.a) {
                // If this callback is already showing, its duration is updated and its pending
                // timeout is rescheduled, without queueing it again.
                if (manager.c(callback)) {
                    c.d.a.b.x.o.c_2 record = manager.c;
                    record.b = duration;
                    manager.b.removeCallbacksAndMessages(record);
                    manager.g(manager.c);
                } else {
                    if (manager.d(callback)) {
                        manager.d.b = duration;
                    } else {
                        manager.d = new c.d.a.b.x.o.c_2(duration, callback);
                    }
                    c.d.a.b.x.o.c_2 current = manager.c;
                    // The next record is promoted only when nothing is showing or the current one
                    // cannot be dismissed with code 4.
                    if (current == null || !manager.a(current, 4)) {
                        manager.c = null;
                        manager.h();
                    }
                }
            }
            return;
        }
        if (intValue == 200) {
            // Reloads only while a progress dialog exists and a listener is set, so a late result
            // after dismissal does nothing.
            if (progressResultReceiver.progressDialog != null && progressResultReceiver.listener != null) {
                ((CurrentScheduleActivity) progressResultReceiver.listener).reloadSchedule("initial");
            }
        } else if (intValue == 500) {
            if (progressResultReceiver.progressDialog != null) {
                Intent intent = new Intent(progressResultReceiver.context, OnboardFailActivity.class);
                progressResultReceiver.activity.startActivity(intent);
            }
        }
        progressResultReceiver.dismissProgress();
    }

    /**
     * Walks up from the view and stops at the first CoordinatorLayout. The content FrameLayout
     * also wins at once, and otherwise the topmost FrameLayout seen is kept. Returns null if
     * neither kind is found.
     */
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
