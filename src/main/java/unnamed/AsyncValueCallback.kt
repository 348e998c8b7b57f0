/*
 * Callback contract for named events and range changes, each with a Notifier.
 */
package unnamed

interface AsyncValueCallback {
    fun onEvent(eventName: Any?, values: Any?, nil: Notifier?)
    fun onRangeChanged(range: Int, offset: ((Any?) -> Any?)?, count: ((Any?) -> Any?)?, nil: Notifier?)
}
