/*
 * Holds two optional key functions of an Int and the content lambda.
 */
package unnamed

class ContentSlotSet(
    val startSlot: Function1<Int, Any?>?,
    val endSlot: Function1<Int, Any?>?,
    val slotContent: QuaternaryFunction<LayoutMeasurer, Int, Composer, Int, Unit>
)
