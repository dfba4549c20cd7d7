/*
 * Runs the first-launch flow in which the user picks a home station and a city station. Each
 * card's button opens StationPickerActivity for a result under request code 2 or 3.
 * onActivityResult copies the returned id and name into the StationSelectionViewModel and calls
 * updateState. The state observer then slides each card away once its station is set and hands the
 * final step to OnboardingCompleteAction. Permission results and screen views go to analytics
 * through the AnalyticsHolder field.
 */
package com.telmenia.android.railtime;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.schedule.ui.OnboardingCompleteAction;
import app.schedule.ui.StationSelectionViewModel;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import com.telmenia.android.njrailtime.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardActivity extends AppCompatActivity {

    public static final int NONE = 0;

    public final AnalyticsHolder tracker = new AnalyticsHolder();

    public StationSelectionViewModel viewModel;

    /**
     * Set in onCreate. hideCard uses its width as the slide distance, so a card hidden before
     * layout would move by a width of 0.
     */
    public View root = null;

    /**
     * These two flags are set as soon as a card's hide animation starts, so a later state emission
     * with the station still present does not animate the same card again.
     */
    public boolean homeHidden = false;

    public boolean cityHidden = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker can return no Intent. The method then leaves the view model untouched, and
        // for other request codes super is not reached either.
        if (data==null) {
            return;
        }
        // Codes 2 and 3 are the ones onButtonClick passes for the home and city cards. The
        // has-flag is set even when resultCode is not RESULT_OK, and a missing station-id extra
        // stores -1.
        switch (requestCode) {
            case 2:
                int stationId = data.getIntExtra("station-id", -1);
                String stationName = data.getStringExtra("station-name");
                viewModel.hasHome = true;
                viewModel.homeStationId = stationId;
                viewModel.homeStationName = stationName;
                viewModel.updateState();
                break;
            case 3:
                int cityId = data.getIntExtra("station-id", -1);
                String cityName = data.getStringExtra("station-name");
                viewModel.hasCity = true;
                viewModel.cityStationId = cityId;
                viewModel.cityStationName = cityName;
                viewModel.updateState();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        root = findViewById(R.id.onboard_root);
        viewModel = new ViewModelProvider(this).get(StationSelectionViewModel.class);
        // The raw Observer receives StationState objects. If home and city both arrive in the same
        // emission, both cards start hiding from that one call.
        viewModel.state.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                StationSelectionViewModel.StationState state = (StationSelectionViewModel.StationState) o;
                if (state.hasHome && !homeHidden) {
                    homeHidden = true;
                    hideCard(R.id.onboard_home, state);
                }
                if (state.hasCity && !cityHidden) {
                    cityHidden = true;
                    hideCard(R.id.onboard_city, state);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its first result are reported, and an empty array sends
        // nothing.
        if (grantResults.length>0 && permissions.length>0) {
            AnalyticsTracker analytics = (AnalyticsTracker) tracker.getTracker(this);
            AnalyticsHolder.Event event = AnalyticsHolder.Event.PERMISSION;
            JSONObject properties = new JSONObject();
            // The event name is "category - action", or the action alone when the event has no
            // category.
            String name = event.category != null ? event.category + " - " + event.action : event.action;
            // A JSONException on either put is ignored, so the event is still sent with whatever
            // properties were stored.
            try {
                properties.put(AnalyticsHolder.EventKey.STATUS.label, grantResults[0] == PackageManager.PERMISSION_GRANTED ? "granted":"denied");
            } catch (JSONException e) {
            }
            try {
                properties.put(AnalyticsHolder.EventKey.CAUSE.label, permissions[0]);
            } catch (JSONException e) {
            }
            analytics.analytics.g(name, properties);
        }
    }

    // slides the card off the screen, then runs the end action
    public final void hideCard(int id, StationSelectionViewModel.StationState state) {
        // Example: with a root 1080 px wide, the card moves 1080 px to the right after a 500 ms
        // pause, and the interpolator first pulls it slightly back. The end action receives the
        // view and the state that triggered the hide.
        View view = findViewById(id);
        ViewCompat.animate(view)
                .setStartDelay(500L)
                .setInterpolator(new AnticipateInterpolator())
                .translationX(root.getWidth())
                .withEndAction(new OnboardingCompleteAction(this, state, view));
    }

    public void onButtonClick(View v) {
        // Clicks from any other view keep this generic hint and request code -1.
        // startActivityForResult with a negative code delivers no result to onActivityResult.
        String hint = "onboard station";
        int code = -1;
        int id = v.getId();
        switch (id) {
            case R.id.onboard_home:
                hint = getString(R.string.home_station);
                code = 2;
                break;
            case R.id.onboard_city:
                hint = getString(R.string.city_station);
                code = 3;
                break;
        }
        startActivityForResult(StationPickerActivity.createIntent(this, hint), code);
    }

    @Override
    public void onStart() {
        // This runs on every onStart, so returning to the activity records another screen view.
        super.onStart();
        ((AnalyticsTracker) tracker.getTracker(this)).trackScreen("onboard");
    }

}
