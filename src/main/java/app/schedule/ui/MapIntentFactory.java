/*
 * An RxJava function that turns a StopPoint into a VIEW intent for a geo: URI whose query holds
 * the stop's coordinates and, on SDK 19 and up, its name in parentheses.
 */
package app.schedule.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.location.StopPoint;

public final class MapIntentFactory implements io.reactivex.functions.Function {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public static final MapIntentFactory INSTANCE = new MapIntentFactory();

    @Override
    public final Object apply(Object obj) {
        Intent intent;
        StopPoint stopPoint = (StopPoint) obj;
        boolean showName = Build.VERSION.SDK_INT >= 19;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(stopPoint.latitude);
        sb.append(',');
        sb.append(stopPoint.longitude);
        String label;
        if (showName) {
            // Example: latitude 40.7, longitude -74.0 and name X give the query "40.7,-74.0(X)".
            label = "(" + stopPoint.name + ")";
        } else {
            label = "";
        }
        sb.append(label);
        String query = sb.toString();
        // The query is percent-encoded here and set with encodedOpaquePart, so the builder adds no
        // second round of encoding.
        String opaquePart = "0%2C0?q=" + Uri.encode(query);
        Uri.Builder builder = new Uri.Builder().scheme("geo");
        builder.encodedOpaquePart(opaquePart);
        Uri uri = builder.build();
        intent = new Intent("android.intent.action.VIEW", uri);
        return intent;
    }
}
