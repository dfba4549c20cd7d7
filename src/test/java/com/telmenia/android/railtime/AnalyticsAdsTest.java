/*
 * Robolectric tests for analytics and ads. They check that queued events are uploaded when the
 * activity saves its state, and that the banner fragment and its listener log ad events. They
 * check how the network type and JSON ad parameters are derived, and that small ad helper classes
 * forward calls to their targets. Each test starts from a fresh app with sample data;
 * TestUtil.events() returns the events logged so far as "name json" strings and empties the
 * record.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewTreeObserver;

import app.ads.AdBannerFragment;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;
import app.ads2.AdContext;
import app.ads2.AdEvent;
import app.ads2.AdLoaderImpl;
import app.ads2.AdRefresher;
import app.ads2.AdRequestParams;
import app.ads2.CallbackRunnable;
import app.ads2.DeviceIdRequest;
import app.ads2.JsonParameter;
import app.ads2.LayoutListenerRemover;
import app.ads2.MetricsRegistry;
import app.ads2.NetworkInfoProvider;
import app.ads2.RefreshOwner;
import app.ads2.RefreshTask;
import app.ads2.ReloadClickListener;
import app.ads2.ReloadOwner;
import app.ads2.AdListenerWrapper;
import app.ads2.SettingsStore;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.MobileAdsLoggerFactory;
import com.telmenia.android.njrailtime.R;
import com.telmenia.android.railtime.biz.AdFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadData() {
        // Fresh application state and sample schedule for each test, so events from earlier tests
        // cannot leak in.
        TestUtil.newApp();
        TestUtil.loadSample(9, 1);
    }

    @Test
    public void screensAndEventsAreSentOnFlush() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        activity.showOnboarding("menu");
        ShadowLog.clear();
        // Saving instance state triggers the upload; the test then polls the uploader's log tag
        // until the onboarding event appears.
        activity.onSaveInstanceState(new android.os.Bundle());
        TestUtil.waitFor("the upload", () -> ShadowLog.getLogsForTag(c.b.a.d_2.TAG).stream()
                .anyMatch(log -> log.msg.contains("\"event_type\":\"onboarding\",\"event_properties\":{\"cause\":\"menu\"}")));
        List<String> sent = ShadowLog.getLogsForTag(c.b.a.d_2.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
        String screen = sent.stream().filter(line -> line.contains("\"event_type\":\"View Screen\",\"event_properties\":{\"screen\":\"current\"}"))
                .findFirst().orElse("no screen event in " + sent);
        // The uploaded screen event must carry the app's package name as "Application ID".
        assertTrue(screen, screen.contains("\"Application ID\":\"com.telmenia.android.njrailtime\""));
        // After the upload, nothing is left in TestUtil's event record.
        assertTrue(TestUtil.events().isEmpty());
    }

    @Test
    public void theBannerReportsEachAdEvent() {
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        // The ad fragment sits in the activity layout under R.id.ad_fragment, and its view is the
        // AdLayout built in onCreateView.
        AdFragment ads = (AdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ad_fragment);
        assertTrue(ads.getView() instanceof AdLayout);
        // Tests have no ad to serve, so the first request ends in NO_FILL, which is logged as an
        // ads error event.
        TestUtil.waitFor("no fill", () -> TestUtil.events().contains(
                "ads - error {\"error\":\"NO_FILL\",\"error message\":\"No ad to show\"}"));

        AdBannerFragment banner = (AdBannerFragment) ads.banner;
        // A separate listener with its own AnalyticsHolder, driven by hand against the banner's
        // layout; its four calls must produce exactly the four events below, in call order.
        AdBannerFragment.AdListener listener = new AdBannerFragment.AdListener(app, new AnalyticsHolder());
        listener.b(banner.adLayout, null);
        listener.e(banner.adLayout);
        listener.d(banner.adLayout);
        listener.a(banner.adLayout);
        assertEquals(List.of("ads - load {}", "ads - expand {}", "ads - collapse {}", "ads - expire {}"), TestUtil.events());
    }

    @Test
    public void eventsWithoutCategoryAreNamedByTheirAction() {
        // Starting this activity logs a screen view and an onboarding failure; events without a
        // category are recorded under their action alone.
        Robolectric.buildActivity(OnboardFailActivity.class).setup();
        assertEquals(List.of("View Screen {\"screen\":\"onboard fail\"}", "onboarding {\"status\":\"fail\"}"), TestUtil.events());
    }

    @Test
    public void theNetworkTypeIsReported() {
        AdContext context = new AdContext(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wifi is reported by name, mobile by its subtype number (13 here), and no active network
        // as "0".
        assertEquals("Wifi", new NetworkInfoProvider(context).networkType);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals("13", new NetworkInfoProvider(context).networkType);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("0", new NetworkInfoProvider(context).networkType);
    }

    /**
     * A subclass whose derived value the test sets directly, so addToJson can be checked against a
     * value stored under the "setting" preference key.
     */
    static class Parameter extends JsonParameter {
        String derived;

        Parameter(SettingsStore settings) {
            super(settings, "key", "setting", new MobileAdsLoggerFactory());
        }

        @Override
        public String getValue(AdRequestParams.TargetingParams params) {
            return derived;
        }
    }

    @Test
    public void jsonParametersTakeTheSettingOverTheDerivedValueAndSkipEmptyOnes() throws Exception {
        SettingsStore settings = new SettingsStore(app);
        Parameter parameter = new Parameter(settings);
        JSONObject json = new JSONObject();
        parameter.derived = "derived";
        assertTrue(parameter.addToJson(null, json));
        assertEquals("derived", json.getString("key"));
        // commit() writes synchronously, so the next addToJson already sees the stored value.
        settings.preferences.edit().putString("setting", "stored").commit();
        assertTrue(parameter.addToJson(null, json));
        assertEquals("stored", json.getString("key"));
        settings.preferences.edit().putString("setting", "").commit();
        // A new object is used so has("key") cannot see the earlier writes.
        json = new JSONObject();
        assertFalse(parameter.addToJson(null, json));
        assertFalse(json.has("key"));
    }

    @Test
    public void adHelpersReachTheirTargets() {
        View view = new View(app);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> { };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Removing a listener that was registered reports true.
        assertTrue(new LayoutListenerRemover().removeGlobalLayoutListener(view.getViewTreeObserver(), layoutListener));

        List<AdEvent> delivered = new ArrayList<>();
        AdListenerWrapper wrapper = new AdListenerWrapper(delivered::add, new MobileAdsLoggerFactory());
        AdEvent event = new AdEvent();
        // CallbackRunnable passes its event through the wrapper to the delegate, here
        // delivered::add.
        new CallbackRunnable(wrapper, event).run();
        assertEquals(List.of(event), delivered);

        AdContext context = new AdContext(app);
        AdRefresher refresher = context.renderer.getRefresher();
        // After one RefreshTask run, the refresher counts one refresh and keeps its interval of
        // 60.
        refresher.interval = 60;
        new RefreshTask(new RefreshOwner(context)).run();
        assertEquals(1, refresher.refreshes);
        assertEquals(60, refresher.interval);

        AdLoaderImpl loader = new AdLoaderImpl();
        new ReloadClickListener(new ReloadOwner(loader)).onClick(view);
        assertEquals(1, loader.reloads);

        // DeviceIdRequest reads the shared AdContext.instance, so that field is set before the
        // request is built.
        AdContext.instance = context;
        DeviceIdRequest request = new DeviceIdRequest(null);
        assertEquals("/generate_did", request.path);
        assertEquals(MetricsRegistry.MetricType.SIS_LATENCY_REGISTER, request.latencyMetric);
        assertSame(context, request.adContext);
    }
}
