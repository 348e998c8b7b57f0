/*
 * Composable content lambda that forwards a color and inner content to w65.b.
 */
package unnamed

public class ColoredContentLambda(val color: Long, val content: (Composer, Int) -> Unit) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only when the changed bits masked with 0xb equal 2 and the composer
        // reports skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            w65.b(color, null, null, content, composer, 0, 6)
        }
    }
}
