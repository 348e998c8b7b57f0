/*
 * Static helper that returns the type code an Icon reports.
 */
package unnamed;

import android.graphics.drawable.Icon;

public final class IconTypeHelper {
	public static int getIconType(Icon icon) {
		return icon.getType();
	}
}
