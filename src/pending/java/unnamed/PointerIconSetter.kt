/*
 * Maps a pointer icon description onto an Android PointerIcon.
 */
package unnamed

import android.view.PointerIcon
import android.view.View

public object PointerIconSetter {
    public fun setPointerIcon(view: View, icon: kw3?) {
        // A ta clears the icon; a ua looks it up from icon.a; anything else, null included, uses
        // the system icon 1000.
        val pointerIcon = if (icon is ta) {
            null
        } else {
            if (icon is ua) {
                PointerIcon.getSystemIcon(view.getContext(), icon.a)
            } else {
                PointerIcon.getSystemIcon(view.getContext(), 1000)
            }
        }
        // Setting only on change avoids redundant updates to the view.
        if (view.getPointerIcon() != pointerIcon) {
            view.setPointerIcon(pointerIcon)
        }
    }
}
