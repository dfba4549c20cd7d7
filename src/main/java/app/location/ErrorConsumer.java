/*
 * Posts stream errors to the shared state, but only while no direction has been delivered yet;
 * DirectionConsumer raises that count.
 */
package app.location;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {
    @Override public final void accept(Object value) {
        Throwable in = (Throwable) value;
        if (ds.count == 0) {
            ds.error.postValue(in);
        }
    }

    public ErrorConsumer(DirectionState ds) {
        this.ds = ds;
    }

    public final DirectionState ds;
}
