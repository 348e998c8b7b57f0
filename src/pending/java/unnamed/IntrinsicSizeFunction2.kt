/*
 * Function object that returns sizeBlock.intrinsicSize(w) wherever an (IntrinsicSizeable, Int) ->
 * Int is expected.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object IntrinsicSizeFunction2 : Lambda<Int>(2), (IntrinsicSizeable, Int) -> Int {
    override fun invoke(sizeBlock: IntrinsicSizeable, w: Int): Int =
                sizeBlock.intrinsicSize(w)
}
