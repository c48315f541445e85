/*
 * Exposes the virtual child views of a VirtualViewHelper to accessibility services. Node info,
 * focus lookups and most actions are forwarded to the helper, which holds the host view and the
 * two focus ids. Accessibility focus is updated here, and the host is invalidated and an event
 * sent each time that focus moves.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityHelper
extends NodeProvider {
    public final VirtualViewHelper host;

    public AccessibilityHelper(VirtualViewHelper helper) {
        super(2);
        this.host = helper;
    }

    @Override
    public final NodeInfo createNodeInfo(int n) {
        // The helper's node is copied with obtain, so the caller gets its own instance.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this.host.obtainNodeInfo(n).info);
        return new NodeInfo(info);
    }

    @Override
    public final NodeInfo findFocus(int n) {
        VirtualViewHelper helper = this.host;
        // Focus type 2 asks for accessibility focus and any other value asks for keyboard focus;
        // Integer.MIN_VALUE means no virtual view holds that focus.
        n = n == 2 ? helper.accessibilityFocusedId : helper.keyboardFocusedId;
        if (n == Integer.MIN_VALUE) {
            return null;
        }
        return this.createNodeInfo(n);
    }

    @Override
    public final boolean performAction(int n, int n2, Bundle bundle) {
        VirtualViewHelper helper = this.host;
        View hostView = helper.hostView;
        // A virtual id of -1 refers to the host view itself, so the view's own action handling is
        // used.
        if (n != -1) {
            if (n2 != 1) {
                if (n2 != 2) {
                    if (n2 != 64) {
                        if (n2 != 128) {
                            // Actions other than the four focus actions are left to the helper for
                            // that specific child.
                            return helper.performChildAction(n, n2, bundle);
                        }
                        // clear accessibility focus
                        if (helper.accessibilityFocusedId == n) {
                            // Only the view that holds focus can clear it; for any other view,
                            // false is returned and no event is sent.
                            helper.accessibilityFocusedId = Integer.MIN_VALUE;
                            hostView.invalidate();
                            helper.sendEvent(n, 65536);
                            return true;
                        }
                        return false;
                    }
                    // take accessibility focus while touch exploration is on
                    AccessibilityManager manager = helper.accessibilityManager;
                    if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                        int focused = helper.accessibilityFocusedId;
                        if (focused != n) {
                            // Focus held by another view is cleared first, with its own cleared
                            // event, so at most one virtual view holds accessibility focus.
                            if (focused != Integer.MIN_VALUE) {
                                helper.accessibilityFocusedId = Integer.MIN_VALUE;
                                hostView.invalidate();
                                helper.sendEvent(focused, 65536);
                            }
                            helper.accessibilityFocusedId = n;
                            // Invalidation redraws the host so that the focus change shows.
                            hostView.invalidate();
                            helper.sendEvent(n, 32768);
                            return true;
                        }
                    }
                    // Returns false when touch exploration is off or when the view already has
                    // focus.
                    return false;
                }
                return helper.clearKeyboardFocus(n);
            }
            return helper.requestKeyboardFocus(n);
        }
        return hostView.performAccessibilityAction(n2, bundle);
    }
}
