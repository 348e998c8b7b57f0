/*
 * Declares a millisecond duration with eager and lazy addition and a reset. ZeroDuration reports
 * UNSPECIFIED as its value. DurationFactory.of maps UNSPECIFIED back to ZeroDuration and any other
 * value to MillisDuration.
 */
package unnamed

interface Duration2 {
    fun plus(millis: Duration2): Duration2

    fun plusLazy(millis: () -> Duration2): Duration2

    fun getValueMillis(): Long

    fun reset()

    object ZeroDuration : Duration2 {
        override fun plus(millis: Duration2): Duration2 {
            return Duration2Defaults.plus(this, millis)
        }

        override fun plusLazy(millis: () -> Duration2): Duration2 {
            return Duration2Defaults.plusLazy(this, millis)
        }

        override fun getValueMillis(): Long {
            return DurationConstants.UNSPECIFIED
        }

        // The singleton holds no state, so there is nothing to reset.
        override fun reset() {}
    }

    object DurationFactory {
        fun of(millis: Long): Duration2 {
            return if(millis != DurationConstants.UNSPECIFIED) {
                MillisDuration(millis)
            } else {
                ZeroDuration
            }
        }
    }
}
