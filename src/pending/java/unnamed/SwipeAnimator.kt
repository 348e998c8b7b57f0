/*
 * Holds one swipe's mutable state: animation spec, start time, layout handles, last offset and a
 * change callback that defaults to NoOpCallback.
 */
package unnamed

internal class SwipeAnimator(var animationSpec: SwipeAnimationSpec, val startTime: Long) {
    var layoutCoordinates: LayoutCoordinatesBridge? = null
    var layoutResult: LayoutResult? = null
    var onChange: (LayoutResult) -> Unit = NoOpCallback
    var lastUpdate: Offset = Offset.Origin

    val offsetState = mutableValueOf(Unit, AlwaysDifferentPolicy)
}
