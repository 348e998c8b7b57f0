/*
 * Resumes the continuation with the success result cast to String; a non-String result throws.
 */
package unnamed

class StringTaskListener<TResult>(continuation: CancellableContinuationImpl<String>) :
    OnSuccessListener<TResult> {
    private val completer: CancellableContinuation<String> = continuation

    override fun onSuccess(result: TResult) {
        completer.resume(result as String, null)
    }
}
