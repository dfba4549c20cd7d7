package app.location;

public final class ErrorConsumer implements d.a.r.c_2 {
    @Override public final void a(Object value) {
        Throwable in = (Throwable) value;
        // Errors are only published while no direction has been delivered yet.
        if (ds.count == 0) {
            ds.error.g(in);
        }
    }

    public ErrorConsumer(DirectionState ds) {
        this.ds = ds;
    }

    public final DirectionState ds;
}
