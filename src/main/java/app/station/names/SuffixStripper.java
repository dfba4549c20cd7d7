/*
 * Removes the first suffix from the array that ends the name, checking in array order, so at most
 * one suffix is dropped; a name with no match is returned as is.
 */
package app.station.names;

/**
 * Quick and dirty suffix stripper
 */
public class SuffixStripper implements NameFormatter {


    public final String[] suffixes = {" LIGHT RAIL STATION", " LIGHT RAIL STA", " [RR]"};

    @Override
    public String format(String in) {
        for (String suffix:suffixes) {
            if (in.endsWith(suffix)) {
                return in.substring(0, in.length() - suffix.length());
            }
        }

        return in;
    }

}
