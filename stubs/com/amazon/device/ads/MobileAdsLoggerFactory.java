// Stand-in for the ad SDK (the ad service is not rebuilt: no ad is ever served):
// makes the SDK's loggers.
package com.amazon.device.ads;

import app.ads2.AdLogger;

public class MobileAdsLoggerFactory {
    public AdLogger a(String tag) {
        return new AdLogger(tag);
    }
}
