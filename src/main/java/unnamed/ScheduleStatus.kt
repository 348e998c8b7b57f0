/*
 * Four scheduling states, declared in order IGNORED, SCHEDULED, DEFERRED, IMMINENT.
 */
package unnamed

enum class ScheduleStatus {
    IGNORED,
    SCHEDULED,
    DEFERRED,
    IMMINENT
}
