/*
 * Composable lambda that renders the content through ContentComposables.render, using flags packed
 * from widthHint and heightHint. It calls onFinish when the tracked state's version changes during
 * that render.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ContentLambda7(
    private val state: TrackedState,
    private val onFinish: () -> Unit,
    private val scope: CoroutineScope,
    private val extras: ContentExtras,
    private val title: String,
    private val subtitle: String,
    private val hint: String,
    private val content: Map<*, *>,
    private val enabled: Boolean,
    private val widthHint: Int,
    private val heightHint: Int
) : (Any, Any) -> Unit {

    override fun invoke(p1: Any, p2: Any) {
        val composer = p1 as Composer
        // Masking with 0xb and xoring with 2 gives zero exactly when the masked bits equal 2;
        // together with skipping, that skips the body.
        if (((p2 as Number).toInt() and 0xb xor 2) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val value = state
            // The version is read before tracking and rendering, so a mismatch afterwards shows
            // that the render changed the state.
            val value2 = value.version
            value.startTracking()
            // Bits 4 to 6 of widthHint move to bits 7 to 9; for example, widthHint 16 gives 0x80,
            // so i1 is 0x2000C8.
            val i1 = 0x200048 or (widthHint shl 3 and 0x380)
            val i2 = heightHint shl 12
            ContentComposables.render(
                state, scope, extras, title, subtitle, hint, content, enabled, composer,
                heightHint shl 9 and 0x1c00000 or (i1 or (heightHint and 0x1c00) or (0xe000 and i2) or (0x70000 and i2)),
                0
            )
            if (state.version != value2) {
                onFinish()
            }
        }
    }
}
