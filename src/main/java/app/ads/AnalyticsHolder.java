/*
 * Holds one lazily created analytics tracker, along with the fixed event names and property keys
 * the app reports with. Senders join an Event's category and action to form the event name.
 */
package app.ads;

import android.app.Application;
import android.content.Context;

public class AnalyticsHolder {
    public Tracker tracker;

    /**
     * Synchronized so that concurrent first calls create only one tracker. Later calls return that
     * same tracker and ignore the context they pass.
     */
    public synchronized Tracker getTracker(Context context) {
        if (tracker == null) {
            // set up tracking
            tracker = new AnalyticsTracker(context, (Application)context.getApplicationContext(), "YOUR_ANALYTICS_API_KEY");
        }
        return tracker;
    }

    public enum EventKey {
        CAUSE("cause"),
        STATUS("status"),
        STATION_END("station end"),
        STATION_NAME("station name"),
        URL("URL"),
        IS_ONBOARDING("is onboarding"),
        DURATION("duration"),
        ERROR("error"),
        ERROR_MSG("error message"),
        ;

        public final String label;

        private EventKey(String label) {
            this.label = label;
        }
    }

    public enum Event {
        ADS_LOAD("ads", "load"),
        ADS_EXPAND("ads", "expand"),
        ADS_COLLAPSE("ads", "collapse"),
        ADS_EXPIRE("ads", "expire"),
        ADS_ERROR("ads", "error"),
        /**
         * Events built with one argument have a null category, so senders use the action alone as
         * the name.
         */
        PERMISSION("permission"),
        ONBOARD("onboarding"),
        CHOOSE_STATION("pick station"),
        DATA_UPDATE("data update"),
        REFRESH_UI("refresh ui"),
        MAP_NAVIGATION("map navigation"),
        LOCATION("location"),
        ;

        public final String category;
        public final String action;

        Event(String action) {
            this.category = null;
            this.action = action;
        }

        Event(String category, String action) {
            this.category = category;
            this.action = action;
        }

    }

    public interface Tracker {
    }


}
