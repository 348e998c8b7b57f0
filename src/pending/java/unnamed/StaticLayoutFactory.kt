/*
 * Builds an Android StaticLayout from a parameter bundle. Every setting available on all supported
 * versions is applied through StaticLayout.Builder. Version-specific options are added only on API
 * levels that provide them, and then the layout is built.
 */
package unnamed

import android.os.Build
import android.text.StaticLayout

class StaticLayoutFactory : LayoutFactory {
    override fun createLayout(params: LayoutParams): StaticLayout {
        val builder = StaticLayout.Builder.obtain(
            params.text,
            params.start,
            params.end,
            params.paint,
            params.width
        )
            .setTextDirection(params.textDirection)
            .setAlignment(params.alignment)
            .setMaxLines(params.maxLines)
            .setEllipsize(params.ellipsize)
            .setEllipsizedWidth(params.ellipsizedWidth)
            .setLineSpacing(params.lineSpacingAdd, params.lineSpacingMultiplier)
            .setIncludePad(params.includePad)
            .setBreakStrategy(params.breakStrategy)
            .setHyphenationFrequency(params.hyphenationFrequency)
            .setIndents(params.leftIndent, params.rightIndent)
        // Builder gained justification mode only in API 26, so a separate helper applies it behind
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StaticLayoutConfigurator.instance.configureBuilder(builder, params.justificationMode)
        }
        // The fallback line-spacing flag exists only from API 28; on older devices the value is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            StaticLayoutApi28.instance.configureBuilder(
                builder,
                params.useLineSpacingFromFallbacks
            )
        }
        val layout = builder.build()
        return layout
    }
}
