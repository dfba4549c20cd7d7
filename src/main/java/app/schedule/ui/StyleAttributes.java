package app.schedule.ui;

/**
 * Holder of a styleable attribute array.
 */
public final class StyleAttributes {
    /**
     * A single attribute resource id, passed as the styleable array when attributes are read.
     */
    public static final int[] styleAttrs = {
            2130903640
    };
}
