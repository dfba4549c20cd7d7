package app.station.names;

/**
 * Interface for cleaning up text
 */
public interface NameFormatter {
    /**
     * Returns a cleaned-up form of the text; implementations return the input unchanged when it
     * does not match.
     */
    String format(String in);
}
