/*
 * A shared do-nothing RxJava Action, used where a completion callback is required but no work is
 * needed.
 */
package app.schedule.ui;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action {

    public static final NoOpAction INSTANCE;

    static {
        NoOpAction noOpAction = new NoOpAction();
        INSTANCE = noOpAction;
    }

    public NoOpAction() {
    }

    @Override
    public final void run() {
        // nothing to do on completion
    }
}
