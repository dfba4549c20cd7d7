/*
 * Reports banner ad lifecycle events to analytics. The static block sets the ad SDK's application
 * key once, when the class loads. The constructor attaches an AdListener to the given layout. Each
 * listener callback turns its event into an analytics event name and sends it through the tracker
 * that AnalyticsHolder lazily creates. Error events also carry the error code and the error
 * message as properties.
 */
package app.ads;

import android.content.Context;

import c.a.a.a.e_2;
import c.a.a.a.g2;
import c.a.a.a.p0;
import c.a.a.a.p6;
import c.a.a.a.q0;
import c.a.a.a.u;
import c.a.a.a.v4;
import c.a.a.a.x0;

import com.amazon.device.ads.AdLayout;
import com.telmenia.android.railtime.biz.AdFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerFragment extends AdFragment.AdHolder {
    static {
        // set the application key of the ad SDK
        v4 adSettings = q0.a.a.c_4;
        adSettings.a = p6.a("YOUR_AMAZON_APP_KEY");
    }

    public final AdLayout adLayout;

    public AdBannerFragment(AdLayout adLayout, Context context, AnalyticsHolder analyticsHolder) {
        this.adLayout = adLayout;
        // Each banner gets its own listener, which holds the context and the holder it needs to
        // reach the shared tracker.
        adLayout.setListener(new AdListener(context, analyticsHolder));
        adLayout.j(new x0());
    }



    public static class AdListener extends g2 {
        public final Context context;
        public final AnalyticsHolder analyticsHolder;

        public AdListener(Context context, AnalyticsHolder analyticsHolder) {
            this.context = context;
            this.analyticsHolder = analyticsHolder;
        }

        /**
         * Builds the event name as the category, then " - ", then the action, or the action alone
         * when the category is null; for example, ADS_EXPAND gives "ads - expand". It sends an
         * empty property object. The cast works because getTracker creates an AnalyticsTracker
         * whenever no tracker is set.
         */
        public final void reportAdEvent(AnalyticsHolder.Event adEvent) {
            AnalyticsTracker tracker = (AnalyticsTracker) analyticsHolder.getTracker(context);
            JSONObject props = new JSONObject();
            String name = adEvent.category != null ? adEvent.category + " - " + adEvent.action : adEvent.action;
            tracker.analytics.g(name, props);
        }

        // ad loaded
        @Override
        public void b(e_2 adLayout, p0 adProperties) {
            reportAdEvent(AnalyticsHolder.Event.ADS_LOAD);
        }

        // ad expanded
        @Override
        public void e(e_2 adLayout) {
            reportAdEvent(AnalyticsHolder.Event.ADS_EXPAND);
        }

        // ad collapsed
        @Override
        public void d(e_2 adLayout) {
            reportAdEvent(AnalyticsHolder.Event.ADS_COLLAPSE);
        }

        // ad expired
        @Override
        public void a(e_2 adLayout) {
            reportAdEvent(AnalyticsHolder.Event.ADS_EXPIRE);
        }

        // ad failed; report the error code and message
        @Override
        public void c(e_2 adLayout, u error) {
            AnalyticsTracker tracker = (AnalyticsTracker) analyticsHolder.getTracker(context);
            AnalyticsHolder.Event adEvent = AnalyticsHolder.Event.ADS_ERROR;
            JSONObject props = new JSONObject();
            String name = adEvent.category != null ? adEvent.category + " - " + adEvent.action : adEvent.action;
            // The error code is sent as the name of the enum constant in error.a.
            String errorCode = error.a.name();
            // A failed put drops only that property, and the event is still sent with whatever was
            // added.
            try {
                props.put(AnalyticsHolder.EventKey.ERROR.label, errorCode);
            } catch (JSONException e) {
            }
            String errorMsg = error.b;
            try {
                props.put(AnalyticsHolder.EventKey.ERROR_MSG.label, errorMsg);
            } catch (JSONException e) {
            }
            tracker.analytics.g(name, props);
        }
    }
}
