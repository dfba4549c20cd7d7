package app.schedule.ui;

import android.view.View;

/**
 * Adds a labelled click action to the accessibility node
 */

public class HeadingAccessibilityDelegate extends b.h.j.a {
    /**
     * Action id 16 is ACTION_CLICK, so the label replaces the default spoken click description.
     */
    public final b.h.j.x.b_2.a headingAction;

    public HeadingAccessibilityDelegate(CharSequence actionLabel) {
        this.headingAction = new b.h.j.x.b_2.a(16, actionLabel);
    }

    @Override
    public void d(View host, b.h.j.x.b_2 node) {
        // Fills in the platform node info first, then adds the labelled action.
        a_3.onInitializeAccessibilityNodeInfo(host, node.a);
        node.a(this.headingAction);
    }
}
