/*
 * Resumable callback: resumeWith takes any result; context exposes a Store.
 */
package unnamed

interface Continuation<in T> {
    val context: Store

    fun resumeWith(result: Any?)
}
