/*
 * Fills slots from two callbacks: onEvent wraps one key, value and content into a ContentSlotSet
 * added with 1, while onRangeChanged adds the given key functions and content unchanged at start;
 * slotsView returns the same slots instance.
 */
package unnamed

class ContentRegistry : AsyncValueCallback {
    val slots = IntervalScope<ContentSlotSet>()
    val slotsView: IntervalScope<ContentSlotSet> get() = slots

    override fun onEvent(
        key: Any?,
        value: Any?,
        content: QuaternaryFunction<LayoutMeasurer, Int, Composer, Int, Unit>
    ) {
        // A null key leaves startSlot null, and the content is wrapped as a composable lambda with
        // the true flag.
        slots.add(
            1,
            ContentSlotSet(
                startSlot = if (key != null) ObjectSlot(key) else null,
                endSlot = ValueSlot(value),
                slotContent = ComposableLambdas.lambdaInstance(-735119482, ContentLambda(content), true)
            )
        )
    }

    override fun onRangeChanged(
        start: Int,
        startKey: Function1<Int, Any?>?,
        endKey: Function1<Int, Any?>?,
        content: QuaternaryFunction<LayoutMeasurer, Int, Composer, Int, Unit>
    ) {
        slots.add(
            start,
            ContentSlotSet(startKey, endKey, content)
        )
    }
}
