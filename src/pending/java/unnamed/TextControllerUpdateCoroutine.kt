package unnamed

/**
 * Only the drag observer is forwarded; the rest of the controller is not used here.
 */
public suspend fun updateTextController(pointerScope: PointerInputScope, controller: TextController) {
    // longPressDragObserver is lateinit; reading it before it is set throws.
    lr2.a(pointerScope, controller.longPressDragObserver)
}
