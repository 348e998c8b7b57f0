/*
 * Groups fixed scale-independent text sizes in sp under one object, reached through the
 * interface's companion.
 */
package unnamed

import androidx.compose.ui.unit.sp

interface FontSizes {


    object FontSizeValues {
        val fontSize11_5 = 11.5.sp
        val fontSize13 = 13.sp
        val fontSize14_5 = 14.5.sp
        val fontSize16 = 16.sp
        val fontSize19 = 19.sp
        val fontSize22 = 22.sp
        val fontSize25 = 25.sp
        val fontSize28 = 28.sp
        val fontSize31 = 31.sp
    }

    companion object {
        /**
         * Points at the same singleton, so defaults and FontSizeValues give identical values.
         */
        val defaults = FontSizeValues
    }
}
