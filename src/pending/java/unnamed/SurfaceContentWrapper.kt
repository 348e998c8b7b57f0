/*
 * Composes a Surface with the given colours and wraps the inner content as a remembered composable
 * lambda. The caller's flags are passed on both to ContentLambda and, in shifted form, to the
 * Surface change mask.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class SurfaceContentWrapper(private val containerColor: Long,
                            private val contentColor: Long,
                            private val flags: Int,
                            private val content: (Composer, Int) -> Unit,
                            private val changed: Int,
                            private val scopedContent: (RowContentScope, Composer, Int) -> Unit,
                            private val borderWidth: Float) : Lambda<Unit>(2),
        Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // When p2 masked with 0xb equals 2 and the composer is skipping, the whole group is
        // skipped and no body is built.
        if ((p2 and 0xb) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            val body = ComposableLambdas.composableLambda(
                p1,
                2013303492,
                ContentLambda(
                    content,
                    changed,
                    scopedContent,
                    borderWidth,
                    flags)
            )
            // Moving the flags up six bits places flags bits 1–6 into mask bits 7–12. For example,
            // flags 6 gives shifted 0x180, which passes the 0x380 mask unchanged and makes the
            // final argument 0x180180.
            val shifted = flags shl 6
            SurfaceComposables.Surface(
                null,
                null,
                containerColor,
                contentColor,
                null,
                0.0F,
                body,
                p1,
                0x180000 or (shifted and 0x380) or (shifted and 0x1c00),
                51
            )
        }
    }
}
