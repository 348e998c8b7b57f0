/*
 * Pairs a semantics node with its bounds rectangle, which may be null.
 */
package unnamed

import android.graphics.Rect

class SemanticsNodeBounds(val semanticsNode: SemanticsNode, val bounds: Rect?)
