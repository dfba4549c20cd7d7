/*
 * A shared RxJava predicate that passes only items that are true Booleans. A non-Boolean item
 * throws ClassCastException, and null throws NullPointerException on unboxing.
 */
package app.schedule.ui;

import io.reactivex.functions.Predicate;

public final class ValueFilter implements Predicate {

    public static final ValueFilter INSTANCE;

    static {
        ValueFilter valueFilter = new ValueFilter();
        INSTANCE = valueFilter;
    }

    public ValueFilter() {
    }

    @Override
    public final boolean test(Object t) {
        return (Boolean) t;
    }
}
