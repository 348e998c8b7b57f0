/*
 * Wraps kotlin.math min and max for Int as reusable IntBinaryOp values.
 */
package unnamed

import kotlin.math.max
import kotlin.math.min

val MIN = IntBinaryOp(::min)

val MAX = IntBinaryOp(::max)
