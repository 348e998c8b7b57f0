/*
 * Composable content lambda that, unless skipped, wraps four sub-contents built from its captured
 * fields in composable lambdas. It passes them, with the drawer offset and variant, to
 * ContentWithRequiredHeight.
 */
package unnamed

class ContentLambda8(
    val style: ScaffoldStates, val variant: Int, val flags: Int, val colorStart: Long, val colorEnd: Long,
    val radius: Int, val startContent: Function2<Composer, Int, Unit>, val endContent: Function3<ContentPadding, Composer, Int, Unit>, val alpha: Float,
    val shape: SheetShape, val tint: MutableValue<Float>, val border: MotionSpec,
    val duration: Long, val delay: Long, val progress: Float, val count: Int,
    val leadingContent: Function3<SheetScope, Composer, Int, Unit>, val trailingContent: Function2<Composer, Int, Unit>, val iconContent: Function3<HostState, Composer, Int, Unit>,
    ) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, int: Int) {
        // Skips only when the composer allows skipping and int masked with 11 equals 2; for
        // example int 2 or 6 gives 2 and can skip, while int 3 gives 3 and composes.
        if ((int and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Each sub-content gets its own fixed key and only the captured fields it uses, so the
            // four lambdas share flags but split the remaining state between them.
            val content = ComposeUtils.composableLambda(
                composer,
                729683080,
                ContentLambda8Content(colorStart, colorEnd, radius, startContent, flags, endContent, alpha),
            )
            val sheet = ComposeUtils.composableLambda(
                composer,
                -1113066167,
                ContentLambda8Column(shape, alpha, tint, border, duration, delay, progress, flags, count, leadingContent),
            )
            val slot = ComposeUtils.composableLambda(composer, 1339151882, ContentLambda8Slot(flags, trailingContent))
            // The last argument keeps the bits of flags shr 3 that fall inside 0x70000 and always
            // sets 0xdb6; flags 0x380000 gives 0x70db6 and flags 0 gives 0xdb6.
            ContentWithRequiredHeight(
                content,
                sheet,
                slot,
                ComposeUtils.composableLambda(composer, -503597365, ContentLambda8Host(iconContent, style, flags)),
                style.drawerState.offset,
                variant,
                composer,
                0x70000 and (flags shr 3) or 0xdb6,
            )
        }
    }
}
