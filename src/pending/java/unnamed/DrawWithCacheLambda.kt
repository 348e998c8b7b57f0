/*
 * Builds handle drawing inside a draw cache. The radius is half the packed width, and it feeds the
 * shader and HandleDrawLambda together with a platform color filter made from color.
 */
package unnamed

class DrawWithCacheLambda(
    val color: Long,
) : Function1<DrawCacheScope, Any> {
    override fun invoke(scope: DrawCacheScope): Any {
        val baseRadius = PackedSizes.width(scope.size()) / 2f
        val shader = HandleImages.create(scope, baseRadius)

        val colorFilter = PlatformColorFilter.Factory.create(5, color)

        val brush = HandleDrawLambda(baseRadius, shader, colorFilter)

        return scope.onDrawWithContent(brush)
    }
}
