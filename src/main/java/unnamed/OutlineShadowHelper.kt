/*
 * Sets a view's ambient and spot outline shadow colors. These View properties exist only from API
 * level 28.
 */
package unnamed

import android.view.View

object OutlineShadowHelper {
    fun setAmbientShadowColor(view: View, i: Int) {
        view.outlineAmbientShadowColor = i
    }

    fun setSpotShadowColor(view: View, i: Int) {
        view.outlineSpotShadowColor = i
    }
}
