/*
 * Consumes any emitted value by sending the user back to onboarding, passing "restart" to the
 * activity's showOnboarding; the value itself is ignored.
 */
package app.schedule.ui;

import com.telmenia.android.railtime.CurrentScheduleActivity;

import io.reactivex.functions.Consumer;

public final class RestartConsumer implements Consumer {

    public final CurrentScheduleActivity activity;

    public RestartConsumer(CurrentScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object t) {
        CurrentScheduleActivity activity = this.activity;

        activity.showOnboarding("restart");
    }
}
