package com.telmenia.android.railtime;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateInterpolator;

import b.b.c.h;
import b.h.j.n;
import b.h.j.s;
import b.m.r;
import b.m.z;

import app.transit.schedule.core.CardHiddenAction;
import app.schedule.ui.StationSelectionViewModel;
import app.ads.AnalyticsHolder;
import app.ads.AnalyticsTracker;

import com.telmenia.android.njrailtime.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardActivity extends h {

    public static final int NONE = 0;

    public final AnalyticsHolder tracker = new AnalyticsHolder();

    public StationSelectionViewModel viewModel;

    public View root = null;

    public boolean homeHidden = false;

    public boolean cityHidden = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data==null) {
            return;
        }
        switch (requestCode) {
            case 2:
                int stationId = data.getIntExtra("station-id", -1);
                String stationName = data.getStringExtra("station-name");
                viewModel.homeSelected = true;
                viewModel.homeId = stationId;
                viewModel.homeName = stationName;
                viewModel.updateState();
                break;
            case 3:
                int cityId = data.getIntExtra("station-id", -1);
                String cityName = data.getStringExtra("station-name");
                viewModel.citySelected = true;
                viewModel.cityId = cityId;
                viewModel.cityName = cityName;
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
        viewModel = new z(this).a(StationSelectionViewModel.class);
        viewModel.state.d(this, new r() {
            @Override
            public void a(Object o) {
                StationSelectionViewModel.State state = (StationSelectionViewModel.State) o;
                if (state.homeChosen && !homeHidden) {
                    homeHidden = true;
                    hideCard(R.id.onboard_home, state);
                }
                if (state.cityChosen && !cityHidden) {
                    cityHidden = true;
                    hideCard(R.id.onboard_city, state);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length>0 && permissions.length>0) {
            AnalyticsTracker analytics = (AnalyticsTracker) tracker.getTracker(this);
            AnalyticsHolder.AdEvent event = AnalyticsHolder.AdEvent.PERMISSION;
            JSONObject properties = new JSONObject();
            String name = event.category != null ? event.category + " - " + event.label : event.label;
            try {
                properties.put(AnalyticsHolder.EventKey.STATUS.key, grantResults[0] == PackageManager.PERMISSION_GRANTED ? "granted":"denied");
            } catch (JSONException e) {
            }
            try {
                properties.put(AnalyticsHolder.EventKey.CAUSE.key, permissions[0]);
            } catch (JSONException e) {
            }
            analytics.client.track(name, properties);
        }
    }

    // slides the card off the screen, then runs the end action
    public final void hideCard(int id, StationSelectionViewModel.State state) {
        View view = findViewById(id);
        s animator = n.a(view);
        View target = animator.a.get();
        if (target != null) {
            target.animate().setStartDelay(500L);
        }
        AnticipateInterpolator interpolator = new AnticipateInterpolator();
        target = animator.a.get();
        if (target != null) {
            target.animate().setInterpolator(interpolator);
        }
        float width = root.getWidth();
        target = animator.a.get();
        if (target != null) {
            target.animate().translationX(width);
        }
        CardHiddenAction endAction = new CardHiddenAction(this, state, view);
        target = animator.a.get();
        if (target != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                target.animate().withEndAction(endAction);
            } else {
                animator.e(target, new s.c_2(animator));
                animator.b = endAction;
            }
        }
    }

    public void onButtonClick(View v) {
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
        super.onStart();
        ((AnalyticsTracker) tracker.getTracker(this)).screen("onboard");
    }

}
