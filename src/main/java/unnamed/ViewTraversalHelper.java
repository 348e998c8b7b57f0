/*
 * Static helper that tells an accessibility node to be traversed after the given view.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ViewTraversalHelper {
	public static void setTraversalAfter(View view, AccessibilityNodeInfo info) {
		info.setTraversalAfter(view);
	}
}
