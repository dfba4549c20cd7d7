package com.telmenia.android.railtime.biz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ads.AdBannerFragment;
import app.ads.AnalyticsHolder;

import com.amazon.device.ads.AdLayout;

/**
 * The ad banner at the foot of the schedule; its events go to analytics.
 */
public class AdFragment extends Fragment {
    /**
     * Each fragment gets its own holder for the banner's events.
     */
    public final AnalyticsHolder analytics = new AnalyticsHolder();
    public AdHolder banner;

    /**
     * Keeps an ad view and its listener together for as long as the fragment shows it.
     */
    public static class AdHolder {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad view is built in code rather than inflated, and it is the whole fragment view.
        AdLayout adLayout = new AdLayout(getContext());
        // Kept in the field so the banner can be reached again after the view is created.
        banner = new AdBannerFragment(adLayout, getContext(), analytics);
        return adLayout;
    }
}
