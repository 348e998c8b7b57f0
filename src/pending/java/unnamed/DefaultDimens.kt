/*
 * Holds shared dimension constants: a minimum padding and a default corner shape.
 */
package unnamed

object DefaultDimens {
    val MinPadding = 4f
    val DefaultShape = NavigationHelper.cornerShape(BaseDimens.cornerRadius, BaseDimens.cornerRadius, 0f, 10)
}
