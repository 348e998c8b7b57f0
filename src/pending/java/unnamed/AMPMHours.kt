/*
 * Clock time given as hours and minutes plus an AM or PM marker.
 */
package unnamed

data class AMPMHours(override val hours: Int, override val minutes: Int, val dayTime: DayTime) : ClockTime {

    enum class DayTime { AM, PM }
}
