/*
 * Builds a StaticLayout from layout parameters, preferring a 13-argument constructor, found by
 * reflection, that also takes text direction and max lines. The lookup runs at most once per
 * process, and its result sits in companion fields that all instances share. When that constructor
 * is missing or calling it fails, the 11-argument constructor is used instead, and it ignores
 * textDirection and maxLines.
 */
package unnamed

import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

internal class ReflectiveStaticLayoutFactory : LayoutFactory {
    override fun createLayout(params: LayoutParams): StaticLayout {
        val constructor = getConstructor()
        var result: StaticLayout? = null
        if (constructor != null) {
            try {
                result = constructor.newInstance(
                    params.text,
                    params.start,
                    params.end,
                    params.paint,
                    params.width,
                    params.alignment,
                    params.textDirection,
                    params.spacingMultiplier,
                    params.spacingAdd,
                    params.includePad,
                    params.ellipsize,
                    params.ellipsizedWidth,
                    params.maxLines
                )
            } catch (e: IllegalAccessException) {
                // A failed call clears the cached constructor, and because initAttempted stays
                // true, every later call uses the fallback.
                ReflectiveStaticLayoutFactory.constructor = null
                Log.e("StaticLayoutFactory", "unable to call constructor")
            } catch (e: InstantiationException) {
                ReflectiveStaticLayoutFactory.constructor = null
                Log.e("StaticLayoutFactory", "unable to call constructor")
            } catch (e: InvocationTargetException) {
                ReflectiveStaticLayoutFactory.constructor = null
                Log.e("StaticLayoutFactory", "unable to call constructor")
            }
        }
        // Reached when no constructor was found or the reflective call threw one of the three
        // caught exceptions; any other exception propagates.
        return result ?: StaticLayout(
            params.text,
            params.start,
            params.end,
            params.paint,
            params.width,
            params.alignment,
            params.spacingMultiplier,
            params.spacingAdd,
            params.includePad,
            params.ellipsize,
            params.ellipsizedWidth
        )
    }

    private fun getConstructor(): Constructor<StaticLayout>? {
        if (!initAttempted) {
            // Set before the lookup, so a lookup that throws anything at all is never repeated.
            initAttempted = true
            try {
                val staticLayoutClass = StaticLayout::class.java
                val intType = Int::class.javaPrimitiveType!!
                val floatType = Float::class.javaPrimitiveType!!
                val booleanType = Boolean::class.javaPrimitiveType!!
                // Parameter types must match in this order: text, start, end, paint, width,
                // alignment, direction, spacing multiplier, spacing add, include pad, ellipsize,
                // ellipsized width, max lines.
                constructor = staticLayoutClass.getConstructor(CharSequence::class.java, intType, intType, TextPaint::class.java, intType, Layout.Alignment::class.java, TextDirectionHeuristic::class.java, floatType, floatType, booleanType, TextUtils.TruncateAt::class.java, intType, intType)
            } catch (e: NoSuchMethodException) {
                constructor = null
                Log.e("StaticLayoutFactory", "unable to collect necessary constructor.")
            }
        }
        return constructor
    }

    companion object {
        private var initAttempted = false
        private var constructor: Constructor<StaticLayout>? = null
    }
}
