/*
 * Each gesture resets the shared press state, then waits for the first down and consumes it. It
 * may launch the press block alongside, and then waits for an up or a cancel. Either way it
 * records the outcome and unlocks the state's lock; only a completed up calls onTap.
 */
package unnamed

// Builds the per-gesture handler of the tap-and-press detection.
fun tapAndPress(
    gestureState: PressScopeImpl,
    block: suspend PressScope.(PointerOffset) -> Unit,
    onTap: ((PointerOffset) -> Unit)?
): suspend PointerScope.() -> Unit = {
    withJobScope {
        // reset the press state for the new gesture
        gestureState.lock.tryLock(null)
        gestureState.released = false
        gestureState.cancelled = false

        awaitEvents {
            val down = awaitFirstDown(PointerPass.Main, true)
            down.consumeDown()
            if (block !== NoPressAction) {
                // Launched as its own task, so waiting for the up continues while the block runs.
                this@withJobScope.launchTask {
                    block(gestureState, down.position)
                }
            }
            val up = awaitUpOrCancel()
            // A null result means the gesture was cancelled rather than released.
            if (up == null) {
                gestureState.cancelled = true
                gestureState.lock.unlock(null)
            } else {
                up.consumeDown()
                gestureState.released = true
                gestureState.lock.unlock(null)
                onTap?.invoke(up.position)
            }
        }
    }
}
