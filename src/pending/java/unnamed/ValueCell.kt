/*
 * A cell written as E but read as Any?, with tryResume.
 */
package unnamed

interface ValueCell<E> {
    val value: Any?
    fun setValue(value: E)
    fun tryResume(value: Any?): ResumeToken?
}
