/*
 * Holds two mutable composable blocks, each built from a fixed integer key and one of the
 * inner-content function objects.
 */
package unnamed

object TextFieldComposables {
    @JvmField
    var textFieldInnerContentLambda: ComposableBlock = composableLambda(434140383, TextFieldInnerContentLambda, false)

    @JvmField
    var textFieldInnerContentAltLambda: ComposableBlock = composableLambda(-34833998, TextFieldInnerContentAltLambda, false)
}
