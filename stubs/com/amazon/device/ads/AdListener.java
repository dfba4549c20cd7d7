// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// the listener of the SDK's internal events.
package com.amazon.device.ads;

import app.ads2.AdEvent;

public interface AdListener {
    void d(AdEvent event);
}
