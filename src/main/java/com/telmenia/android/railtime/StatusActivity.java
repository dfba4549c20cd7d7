/*
 * Shows a status screen whose day/night radio group switches the app's night mode. Each selection
 * calls AppCompatDelegate.setDefaultNightMode, which applies to the whole app, not just this
 * screen.
 */
package com.telmenia.android.railtime;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.telmenia.android.njrailtime.R;

public class StatusActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        RadioGroup radio = (RadioGroup) findViewById(R.id.day_night);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // night modes: 1 = never night, 2 = always night, -1 = follow the system
                int dayNightMode;
                // Any id other than the two buttons, including -1 when the group is cleared, falls
                // back to following the system.
                switch (checkedId) {
                    case R.id.day:
                        dayNightMode = AppCompatDelegate.MODE_NIGHT_NO;
                        break;
                    case R.id.night:
                        dayNightMode = AppCompatDelegate.MODE_NIGHT_YES;
                        break;
                    default:
                        dayNightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }
                AppCompatDelegate.setDefaultNightMode(dayNightMode);
            }
        });
    }

}
