/*
 * Builds an AccessibilityNodeInfo.TouchDelegateInfo directly from the raw Map argument passed in.
 */
package valnorel;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public final class TouchDelegateInfos {
    public static AccessibilityNodeInfo.TouchDelegateInfo create(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}
