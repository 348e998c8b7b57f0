/*
 * Returns the same light grey color resource id for every integer, ignoring the argument.
 */
package unnamed

import telsanix.taxi.isq.R

object LightGreyColorProvider : Function1<Int, Int> {
    override fun invoke(p1: Int): Int
    = R.color.colorLightGrey5
}
