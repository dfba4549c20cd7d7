/*
 * Robolectric tests of the status screen: opening it from the schedule menu, the variables it
 * lists against the stored metadata, the night-mode radio buttons, and saving, rejecting or
 * clearing the data URL. Before each test the app is reset and the sample data is imported with
 * home 9 and city 1, so the listed values can be checked against known data.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.database.RailDataHelper;

import com.telmenia.android.njrailtime.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Before
    public void loadData() {
        TestUtil.newApp();
        // Home 9 here is what the first test later expects as the "home-station" value, "9".
        TestUtil.loadSample(9, 1);
    }

    /**
     * Builds a name-to-value map by asking the adapter for each row and reading text1 as the name
     * and text2 as the value. With no adapter yet the map is empty, so waitFor can poll until
     * loading fills the list; a repeated name keeps its last value.
     */
    private static Map<String, String> listed(StatusActivity status) {
        ListView vars = status.findViewById(R.id.vars);
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; vars.getAdapter() != null && i < vars.getAdapter().getCount(); i++) {
            android.view.View row = vars.getAdapter().getView(i, null, vars);
            shown.put(((TextView) row.findViewById(android.R.id.text1)).getText().toString(),
                    ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
        return shown;
    }

    @Test
    public void theMenuOpensTheStatusWithTheStoredData() {
        CurrentScheduleActivity schedule = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        shadowOf(schedule).clickMenuItem(R.id.menu_status);
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), intent.getComponent().getClassName());
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
        // The list fills after the activity is created, so this polls while pumping the main
        // looper, for up to 20 seconds.
        TestUtil.waitFor("the variables", () -> listed(status).containsKey("ts"));
        long stamp = TestUtil.database().getLong(RailDataHelper.MetaKey.TIMESTAMP, 0);
        // The ts row is Date.toString of the stored milliseconds, which load set to the time of
        // the import.
        assertEquals(new Date(stamp).toString(), listed(status).get("ts"));
        assertEquals("9", listed(status).get("home-station"));
        assertEquals("2026.12", listed(status).get("feed_version"));

        ((RadioButton) status.findViewById(R.id.night)).setChecked(true);
        // Checking a radio button changes the process-wide default night mode at once, with no
        // save step.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((RadioButton) status.findViewById(R.id.day)).setChecked(true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        ((RadioButton) status.findViewById(R.id.follow_system)).setChecked(true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void theUrlIsSavedCheckedOrDeleted() {
        // The URL is stored before the activity is built, so the field shows it as soon as the
        // screen is created.
        TestUtil.database().putValue(RailDataHelper.MetaKey.URL, "http://127.0.0.1:1/old");
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        EditText url = status.findViewById(R.id.status_url);
        assertEquals("http://127.0.0.1:1/old", url.getText().toString());

        url.setText("not a url");
        status.findViewById(R.id.status_save).performClick();
        // Text that is not a URL only raises a toast; the stored URL stays the old one.
        assertEquals("Malformed URL", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:1/old", TestUtil.database().getString(RailDataHelper.MetaKey.URL, null));

        url.setText("http://127.0.0.1:2/new");
        status.findViewById(R.id.status_save).performClick();
        // A valid URL is stored, and the toast shows the URL itself.
        assertEquals("http://127.0.0.1:2/new", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:2/new", TestUtil.database().getString(RailDataHelper.MetaKey.URL, null));

        url.setText("");
        status.findViewById(R.id.status_save).performClick();
        // Saving empty text removes the setting, so the lookup falls back to its default of null.
        assertNull(TestUtil.database().getString(RailDataHelper.MetaKey.URL, null));
        assertTrue(status.findViewById(R.id.data_status).getParent() != null);
    }
}
