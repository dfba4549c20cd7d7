/*
 * An accessibility delegate that adds a click action with the label given to the constructor
 * whenever a host's node info is built.
 */
package app.schedule.ui;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Adds a labelled click action to the accessibility node
 */

public class HeadingAccessibilityDelegate extends androidx.core.view.AccessibilityDelegateCompat {
    public final androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat headingAction;

    public HeadingAccessibilityDelegate(CharSequence actionLabel) {
        // Built once, so every view using this delegate shares the same label.
        this.headingAction = new androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, actionLabel);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat node) {
        super.onInitializeAccessibilityNodeInfo(host, node);
        // Added after the superclass fills in the node, on top of the standard information.
        node.addAction(this.headingAction);
    }
}
