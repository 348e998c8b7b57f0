/*
 * Returns the platform map from a view's attribute ids to the resources their values came from.
 */
package unnamed

import android.view.View

object ViewAttributeResolver {
    fun getAttributeSourceMap(view: View): Map<Int, Int> =
        view.attributeSourceResourceMap
}
