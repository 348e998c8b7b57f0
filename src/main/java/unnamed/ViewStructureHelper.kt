/*
 * Passes each call straight to the matching android.view.ViewStructure method and returns that
 * method's result unchanged.
 */
package unnamed

import android.view.ViewStructure

object ViewStructureHelper {

    fun addChildCount(structure: ViewStructure, i: Int): Int {
        return structure.addChildCount(i)
    }

    fun newChild(structure: ViewStructure, i: Int): ViewStructure {
        return structure.newChild(i)
    }

    /**
     * Arguments follow the ViewStructure.setDimens order: left, top, scrollX, scrollY, width,
     * height.
     */
    fun setDimens(structure: ViewStructure, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int) {
        structure.setDimens(i, i1, i2, i3, i4, i5)
    }

    fun setId(structure: ViewStructure, i: Int, str: String?, str2: String?, str3: String?) {
        structure.setId(i, str, str2, str3)
    }
}
