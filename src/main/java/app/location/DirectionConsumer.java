package app.location;

/**
 * consume direction results (this may get called multiple times when the locations update)
 */
public final class DirectionConsumer implements io.reactivex.functions.Consumer {

    @Override public final void accept(Object value) {
        Direction in = (Direction) value;
        // The count is raised before publishing, so an error that arrives later is ignored by
        // ErrorConsumer.
        ds.count++;
        ds.direction.postValue(in);
    }

    public DirectionConsumer(DirectionState ds) {
        this.ds = ds;
    }

    public final DirectionState ds;
}
