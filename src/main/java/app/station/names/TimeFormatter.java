/*
 * Turns "HH:mm" text into 12-hour text with am and pm markers from resources. Input with no colon,
 * or with an hour that is not an integer, is returned unchanged.
 */
package app.station.names;

import android.content.res.Resources;

import com.telmenia.android.njrailtime.R;

/**
 * Massage time text from 24-hour "HH:mm" into 12-hour form
 */
public class TimeFormatter implements NameFormatter {

    public final String amText;
    public final String pmText;

    /**
     * One builder is reused across calls, so a single instance must not format on two threads at
     * once.
     */
    public final StringBuilder builder = new StringBuilder(8);

    public TimeFormatter(Resources resources) {
        amText = resources.getString(R.string.time_am);
        pmText = resources.getString(R.string.time_pm);
    }

    @Override
    public String format(String in) {

        String[] parts = in.split(":");
        if (parts.length < 2) {
            return in;
        }

        try {
            StringBuilder sb = builder;
            sb.setLength(0);

            int x = Integer.parseInt(parts[0]);

            String post;

            // Hours 12 to 23 get pm; any other value, including 24 and above, gets am.
            if (x >= 12 && x < 24) {
                post = pmText;
            } else {
                post = amText;
            }

            // For example, "13:05" gives 1:05 plus the pm text, and "00:30" gives 12:30 plus the
            // am text.
            x %= 12;
            if (x == 0) {
                x = 12;
            }

            sb.append(x);
            sb.append(':');
            // Only the first two colon-separated parts are used, so "13:05:00" drops its seconds.
            sb.append(parts[1]);
            sb.append(' ');
            sb.append(post);

            return sb.toString();
        } catch (NumberFormatException ignored) {
            // eat it
        }

        return in;
    }

}
