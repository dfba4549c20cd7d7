/*
 * Starts the schedule data server on a dump, finds the app's launcher activity through the package
 * manager and builds it through its full lifecycle. It then runs the services that activity
 * started, waits until the first run has started another activity, and shows both screens in turn.
 * show prints the activity's title and renders its decor view into a PNG, and printTexts walks the
 * view tree depth-first for visible text.
 */
package com.telmenia.android.railtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dataserver.ScheduleDataServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stand-in data server on 127.0.0.1 (the sample dump, or -Dstart.dump),
 * its URL in the app's url setting, then the launcher activity as Android starts it. Prints each
 * screen's visible texts and saves its picture under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The empty default keeps the dump that serveSample chose; any other value replaces the
        // server's dump path before the app first asks for data.
        String dump = System.getProperty("start.dump", "");
        // This must run before serveSample, which writes the URL through the database helper
        // singleton that newApp clears.
        TestUtil.newApp();
        try (ScheduleDataServer server = TestUtil.serveSample()) {
            if (!dump.isEmpty()) {
                server.dump = Paths.get(dump);
            }
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The first activity matching MAIN and LAUNCHER in this package is used; if none
            // matches, get(0) throws.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            // setup() takes the activity through create, start and resume, so its first-run work
            // is already started here.
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // a first run downloads the schedule, then opens onboarding (or the failure screen)
            TestUtil.waitFor("the first run to end", () -> TestUtil.runStartedServices() == 0
                    && shadowOf(activity).peekNextStartedActivity() != null);
            show(activity);
            // Unlike the peek in the wait above, this call takes the intent off the queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            }
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The bitmap matches the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each file is named after the activity's simple name, so a later run overwrites the same
        // screen's picture.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    static void printTexts(View view) {
        // A view that is not visible skips its whole subtree, not just its own text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; an EditText is also a TextView, so its typed content is printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
