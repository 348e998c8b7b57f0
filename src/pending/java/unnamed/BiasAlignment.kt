/*
 * Places content inside a larger space by bias, where -1 puts it at the start or top, 0 centers it
 * and 1 puts it at the end or bottom. The two-axis alignment takes packed sizes and returns a
 * packed offset, while the nested Horizontal and Vertical classes apply the same formula to one
 * axis with plain ints. Horizontal bias is mirrored in right-to-left layouts; vertical bias never
 * is.
 */
package unnamed

class BiasAlignment(
    val horizontalBias: Float,
    val verticalBias: Float
) : Alignment {

    /**
     * Subtracting l1 from l2 on each axis gives the free space; width is read from the high 32
     * bits of each packed value.
     */
    override fun align(l1: Long, l2: Long, layoutDirection: LayoutDirection): Long {
        val width = (l2 shr 32).toInt() - (l1 shr 32).toInt()
        val height = SizePacking.height(l2) - SizePacking.height(l1)
        val d = 1f
        // Negating the bias in right-to-left layouts sends a bias of -1 to the far right instead
        // of the far left.
        val hBias = if (layoutDirection == LayoutDirection.Ltr) horizontalBias else -1 * horizontalBias
        val d2 = 2f
        // Half the free space scaled by 1 + bias; e.g. 100 px free with bias 0.5 gives 50 * 1.5 =
        // 75, bias -1 gives 0 and bias 1 gives 100.
        val computedX = AppUtils.roundFloatToInt(width / d2 * (d + hBias))
        val computedY = AppUtils.roundFloatToInt(height / d2 * (d + verticalBias))
        return NavigationHelper.intOffset(computedX, computedY)
    }

    override fun toString(): String {
        return TextFormat.appendAndClose(
            TextBuilder.start("BiasAlignment(horizontalBias=")
                .append(horizontalBias)
                .append(", verticalBias="),
            verticalBias,
            ')'
        )
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is BiasAlignment) return false
        return java.lang.Float.compare(horizontalBias, obj.horizontalBias) == 0 &&
            java.lang.Float.compare(verticalBias, obj.verticalBias) == 0
    }

    override fun hashCode(): Int {
        // Built from the float bit patterns, so values that equals accepts through Float.compare
        // hash alike.
        return (horizontalBias.toBits() * 31) + verticalBias.toBits()
    }

    class Horizontal(val bias: Float) : Alignment.Horizontal {
        /**
         * Same rule on one axis; e.g. 80 px free, bias 0 in a right-to-left layout still gives 40.
         */
        override fun align(i1: Int, i2: Int, layoutDirection: LayoutDirection): Int {
            val d = 1f
            val effectiveBias = if (layoutDirection == LayoutDirection.Ltr) bias else -1 * bias
            val d2 = 2f
            return AppUtils.roundFloatToInt(((i2 - i1) / d2) * (d + effectiveBias))
        }

        override fun toString(): String {
            return TextFormat.appendAndClose(TextBuilder.start("Horizontal(bias="), bias, ')')
        }

        override fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is Horizontal) return false
            return java.lang.Float.compare(bias, obj.bias) == 0
        }

        override fun hashCode(): Int {
            return bias.toBits()
        }
    }

    class Vertical(val bias: Float) : Alignment.Vertical {
        /**
         * Layout direction plays no part here; e.g. 40 px free with bias -1 gives 0.
         */
        override fun align(i1: Int, i2: Int): Int {
            val d = 1f
            val d2 = 2f
            return AppUtils.roundFloatToInt(((i2 - i1) / d2) * (d + bias))
        }

        override fun toString(): String {
            return TextFormat.appendAndClose(TextBuilder.start("Vertical(bias="), bias, ')')
        }

        override fun equals(obj: Any?): Boolean {
            if (this === obj) return true
            if (obj !is Vertical) return false
            return java.lang.Float.compare(bias, obj.bias) == 0
        }

        override fun hashCode(): Int {
            return bias.toBits()
        }
    }
}
