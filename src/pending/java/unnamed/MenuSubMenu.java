/*
 * Combines the y15 contract with the platform SubMenu interface, adding no members.
 */
package unnamed;

import android.view.SubMenu;

public interface MenuSubMenu extends y15, SubMenu {
}
