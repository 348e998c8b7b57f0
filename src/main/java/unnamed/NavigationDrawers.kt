/*
 * Closes the drawer at the start edge, which is left in left-to-right layouts and right in
 * right-to-left ones.
 */
package unnamed

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/** Closes the side menu, which opens from the start edge. */
fun DrawerLayout.closeNavigationDrawer() {
    closeDrawer(GravityCompat.START)
}
