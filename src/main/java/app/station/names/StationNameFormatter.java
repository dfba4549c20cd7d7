package app.station.names;

/**
 * Transform upper-case station names into title case, dropping known suffixes.
 */
public class StationNameFormatter implements NameFormatter {

    // note order is important
    public final String[] suffixes = {" PENN STATION", " RAILROAD STATION", " [RR]",
            " TRANSIT CENTER", " TRANSPORTATION CTR",
            " LIGHT RAIL STATION", " LIGHT RAIL STA", " STATION" };

    @Override
    public String format(String in) {
        // Any name containing SECAUCUS maps to one fixed name, whatever its suffixes.
        if (in.contains("SECAUCUS")) {
            return "Secaucus";
        }

        final StringBuilder sb = new StringBuilder();
        int idx = in.length();

        for (String suffix:suffixes) {
            // checks the suffix against the end of what is left after earlier suffixes were dropped
            if (in.startsWith(suffix, idx - suffix.length())) {
                idx -= suffix.length();
            }
        }
        // If the suffixes consume the whole string, idx reaches 0 and the original text is kept
        // rather than returning an empty name.
        if (idx > 0) {
            sb.append(in, 0, idx);
        } else {
            sb.append(in);
        }

        // note: no special case for the Nth (e.g. 30th vs 53rd)
        // note: no special case for "at"
        boolean prevLetter = false;
        for (int i=0; i< sb.length(); i++) {
            char ch = sb.charAt(i);

            // Digits count as letters, so "30TH" becomes "30th" and not "30Th".
            boolean isLetter = Character.isLetterOrDigit(ch);

            if (isLetter) {
                if (prevLetter) {
                    ch = Character.toLowerCase(ch);
                } else {
                    ch = Character.toTitleCase(ch);
                }
                sb.setCharAt(i, ch);
            }
            prevLetter = isLetter;
        }
        return sb.toString();
    }
}
