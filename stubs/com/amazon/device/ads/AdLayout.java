// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the banner view. It loads nothing and answers each load with "no fill" through the listener.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import c.a.a.a.e_2;
import c.a.a.a.g2;
import c.a.a.a.u;
import c.a.a.a.x0;

public class AdLayout extends FrameLayout implements e_2 {
    public g2 listener;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(g2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: the answer, always a failure, arrives later on the main thread. */
    public void j(x0 options) {
        new Handler(Looper.getMainLooper()).post(() -> listener.c(this, new u(u.Code.NO_FILL, "No ad to show")));
    }
}
