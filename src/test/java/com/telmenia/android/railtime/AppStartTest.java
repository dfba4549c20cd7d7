/*
 * Starts the app the way the launcher does: it resolves the activity the manifest marks as
 * MAIN/LAUNCHER and starts it with the SampleServer rule active. It checks that exactly one update
 * service is started, that onboarding opens next, and that the database then holds a download
 * timestamp. The activity is cast to CurrentScheduleActivity, so the launcher entry must resolve
 * to that class or a subclass.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import app.database.RailDataHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final TestUtil.SampleServer sample = new TestUtil.SampleServer();

    @Test
    public void launcherDownloadsTheScheduleThenOpensOnboarding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match, so the test follows the manifest rather than a fixed
        // class.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup();
        CurrentScheduleActivity activity = (CurrentScheduleActivity) controller.get();

        TestUtil.waitFor("the first download to start", () -> shadowOf(app).peekNextStartedService() != null);
        // Runs the queued services; a count of one means only the first download was queued.
        assertEquals(1, TestUtil.runStartedServices());
        TestUtil.waitFor("onboarding", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardActivity.class.getName(), next.getComponent().getClassName());
        // A timestamp above 1 shows that the download stored its metadata.
        assertTrue(TestUtil.database().getLong(RailDataHelper.MetaKey.TIMESTAMP, 0) > 1);
        assertNotNull(activity.findViewById(com.telmenia.android.njrailtime.R.id.tabs));
    }
}
