/*
 * Robolectric tests of the onboarding flow, in which OnboardActivity opens StationPickerActivity
 * for a result once per station card and ends when both home and city are saved. Picks travel back
 * as "station-id" and "station-name" extras, the same keys the picker writes. The tests check the
 * stored vars, the logged events and the location permission request. They also cover
 * StationSelectionViewModel's states, the picker's search, and how CurrentScheduleActivity opens
 * onboarding. Each test starts from a fresh app with the sample data and no saved stations.
 */
package com.telmenia.android.railtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.database.RailDataHelper;
import app.schedule.ui.StationSelectionViewModel;

import com.google.android.material.textfield.TextInputLayout;
import com.telmenia.android.njrailtime.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void loadData() {
        // Deleting the two favourite rows after loading the sample makes every test begin as a
        // first run with neither home nor city chosen.
        TestUtil.newApp();
        TestUtil.loadSample(0, 0);
        TestUtil.database().getWritableDatabase().execSQL("DELETE FROM vars WHERE key IN ('home-station', 'city-station')");
    }

    /**
     * Builds the result a picker would return, with the same extras the picker test below reads
     * from a real picker result.
     */
    private static Intent picked(int id, String name) {
        return new Intent().putExtra("station-id", id).putExtra("station-name", name);
    }

    /**
     * Clicks a card, then takes the next activity started for a result and checks that it is the
     * picker. It then hands the result back through the shadow as RESULT_OK. The request must be
     * read before receiveResult, because the result is matched to the activity by that request's
     * intent.
     */
    private static void pick(OnboardActivity activity, int card, Intent result) {
        activity.findViewById(card).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StationPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void bothPicksSaveTheStationsAndFinish() {
        // With coarse location already granted, onboarding can finish without asking for it; the
        // next test leaves it ungranted and sees the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        OnboardActivity activity = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        pick(activity, R.id.onboard_home, picked(9, "TRENTON TRANSIT CENTER"));
        // Saving the home pick is not immediate, so the test polls until the home card is disabled
        // before making the second pick.
        TestUtil.waitFor("the home card to go", () -> !activity.findViewById(R.id.onboard_home).isEnabled());
        // One pick alone must not end onboarding.
        assertFalse(activity.isFinishing());
        pick(activity, R.id.onboard_city, picked(1, "NEW YORK PENN STATION"));
        TestUtil.waitFor("onboarding to end", activity::isFinishing);
        assertEquals(9, TestUtil.database().getLong(RailDataHelper.MetaKey.HOME, 0));
        assertEquals(1, TestUtil.database().getLong(RailDataHelper.MetaKey.CITY, 0));
        List<String> events = TestUtil.events();
        // The pick event records the station end, the name and that it came from onboarding,
        // serialised as JSON after the event name.
        assertTrue(events.toString(), events.contains("pick station {\"station end\":\"home\",\"station name\":\"TRENTON TRANSIT CENTER\",\"is onboarding\":true}"));
        assertTrue(events.toString(), events.contains("onboarding {\"status\":\"complete\"}"));
    }

    @Test
    public void theLocationQuestionAndItsAnswer() {
        OnboardActivity activity = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        // The city is picked before home here, so the order of picks does not matter for
        // finishing.
        pick(activity, R.id.onboard_city, picked(1, "NEW YORK PENN STATION"));
        pick(activity, R.id.onboard_home, picked(3, "NEWARK PENN STATION"));
        TestUtil.waitFor("onboarding to end", activity::isFinishing);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // This read only drains the events logged so far, so that the next read holds nothing but
        // the answer to the permission request.
        TestUtil.events();
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("permission {\"status\":\"denied\",\"cause\":\"android.permission.ACCESS_COARSE_LOCATION\"}"), TestUtil.events());
    }

    @Test
    public void selectionStates() {
        // The view model's state is derived only from its hasHome and hasCity flags when
        // updateState is called. Each pair below yields one state: for example {false, true} means
        // city only and gives HAVE_CITY.
        StationSelectionViewModel model = new StationSelectionViewModel();
        List<StationSelectionViewModel.StationState> states = new ArrayList<>();
        model.state.observeForever(states::add);
        boolean[][] picks = {{false, false}, {false, true}, {true, false}, {true, true}};
        for (boolean[] pick : picks) {
            model.hasHome = pick[0];
            model.hasCity = pick[1];
            model.updateState();
            // The size is noted before waiting so that each round waits for a new emission rather
            // than passing on an earlier one.
            int seen = states.size();
            TestUtil.waitFor("the state", () -> states.size() > seen);
        }
        assertEquals(List.of(StationSelectionViewModel.StationState.HAVE_NONE, StationSelectionViewModel.StationState.HAVE_CITY,
                StationSelectionViewModel.StationState.HAVE_HOME, StationSelectionViewModel.StationState.HAVE_BOTH), states);
    }

    /**
     * Reads the names in the order the adapter currently holds them, casting each item to
     * StopPoint.
     */
    private static List<String> shown(StationPickerActivity picker) {
        List<String> names = new ArrayList<>();
        RecyclerView list = picker.suggestionList;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((app.location.StopPoint) ((StationPickerActivity.SuggestionAdapter) list.getAdapter()).getCurrentList().get(i)).name);
        }
        return names;
    }

    /**
     * Typing replaces the query; the wait ends only when the adapter's list equals the view
     * model's current stops, so the names returned match this text.
     */
    private static List<String> search(StationPickerActivity picker, String text) {
        ((EditText) picker.findViewById(R.id.editText)).setText(text);
        // the adapter diffs on a background thread before it shows the model's matches
        TestUtil.waitFor("the matches of " + text, () -> ((StationPickerActivity.SuggestionAdapter) picker.suggestionList.getAdapter())
                .getCurrentList().equals(picker.viewModel.stops.getValue()));
        return shown(picker);
    }

    @Test
    public void pickerSearchesByPrefixWordAndAbbreviation() {
        // The subtitle passed here is shown lower-cased on the action bar, as checked below.
        Intent intent = StationPickerActivity.createIntent(RuntimeEnvironment.getApplication(), "Home station");
        StationPickerActivity picker = Robolectric.buildActivity(StationPickerActivity.class, intent).setup().get();
        // With no text typed, all nine sample stations are listed.
        TestUtil.waitFor("every station", () -> shown(picker).size() == 9);
        assertEquals("ELIZABETH STATION", shown(picker).get(0));
        assertEquals("home station", picker.getSupportActionBar().getSubtitle());
        // "new" matches the start of a name, "bru" a later word, and "ny", "nyc" and "ewr" short
        // forms that each lead to one station.
        assertEquals(List.of("NEW BRUNSWICK STATION", "NEW YORK PENN STATION", "NEWARK AIRPORT RAILROAD STATION", "NEWARK PENN STATION"),
                search(picker, "new"));
        assertEquals(List.of("NEW BRUNSWICK STATION"), search(picker, "bru"));
        assertEquals(List.of("NEW YORK PENN STATION"), search(picker, "ny"));
        assertEquals(List.of("NEW YORK PENN STATION"), search(picker, "nyc"));
        assertEquals(List.of("NEWARK AIRPORT RAILROAD STATION"), search(picker, "ewr"));
        TextInputLayout input = picker.findViewById(R.id.textInputLayout);
        assertNull(input.getError());
        // A query with no matches leaves the list empty and sets the no-match error on the input
        // layout; a later query with matches clears it again.
        assertEquals(List.of(), search(picker, "xyz"));
        assertEquals(picker.getString(R.string.station_picker_no_match), input.getError().toString());
        search(picker, "ewr");
        assertNull(input.getError());

        // Clicking the first row after the "ewr" search finishes the picker with that station's id
        // and name as the result.
        picker.suggestionList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(4, result.getIntExtra("station-id", -1));
        assertEquals("NEWARK AIRPORT RAILROAD STATION", result.getStringExtra("station-name"));
    }

    @Test
    public void missingFavouritesAndTheMenuReopenOnboardingOnce() {
        // With no saved stations, the schedule screen starts onboarding by itself.
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.waitFor("onboarding", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OnboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestUtil.events();
        // asked again while onboarding shows: only logged
        shadowOf(activity).clickMenuItem(R.id.menu_change_stations);
        // The menu item does not start a second onboarding screen; the test checks only for a
        // "duplicate" event with "menu" as its cause.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TestUtil.events().contains("onboarding {\"status\":\"duplicate\",\"cause\":\"menu\"}"));
    }

    @Test
    public void changeStationsFromTheMenu() {
        // With both stations stored, the schedule loads and onboarding is not started, so the
        // later menu click is the only thing that opens it.
        TestUtil.database().putValue(RailDataHelper.MetaKey.HOME, "9");
        TestUtil.database().putValue(RailDataHelper.MetaKey.CITY, "1");
        CurrentScheduleActivity activity = Robolectric.buildActivity(CurrentScheduleActivity.class).setup().get();
        TestUtil.waitFor("the schedule", () -> TestUtil.tabs(activity)[0].adapter.cursor != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.menu_change_stations);
        assertEquals(OnboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
