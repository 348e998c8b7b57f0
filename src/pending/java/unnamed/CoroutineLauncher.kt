package unnamed

class CoroutineLauncher(val scope: LaunchScope, val target: Function1<LaunchScope, Any?>) : Runnable {

    override fun run(): Unit {
        // The block starts only if the scope accepts the start; otherwise run does nothing.
        if (scope.tryStart()) {
            val completion = scope
            // Starts the block with the scope as its completion, reporting a failed dispatch to it
            try {
                DimensionUtils.resumeCancellable(ChatActions.intercepted(ChatActions.createCoroutine(target, completion)), Unit, null)
            } catch (e: Throwable) {
                ContinuationResults.dispatchFailure(e, completion)
            }
        }
    }
}
