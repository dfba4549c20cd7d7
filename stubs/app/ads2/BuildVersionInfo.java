// Stand-in for a type of the ad SDK that the kept app.ads2 helpers use (the ad service is not rebuilt):
// the device's Android version.
package app.ads2;

import android.os.Build;

public class BuildVersionInfo {
    public final int sdkInt = Build.VERSION.SDK_INT;
}
