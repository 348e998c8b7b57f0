/*
 * Waits for the next unconsumed main-pass down event that comes at least the double-tap minimum
 * time after the first down, and returns that event.
 */
package unnamed

internal suspend fun AwaitPointerEventScope.awaitSecondDown(
    firstDown: PointerInputChange
): PointerInputChange {
    var minUptime = firstDown.uptimeMillis + viewConfiguration.doubleTapMinTimeMillis
    var change: PointerInputChange
    // Skip down events that come earlier than minUptime.
    do {
        change = awaitDownChange(pass = PointerEventPass.Main, requireUnconsumed = true)
    } while (change.uptimeMillis < minUptime)
    return change
}
