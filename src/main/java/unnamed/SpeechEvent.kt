package unnamed

sealed class SpeechEvent {
    /** The microphone may not be used (RECORD_AUDIO not granted). */
    object ErrorEvent : SpeechEvent()
    /** Nothing the recognizer could match was heard: say it again. */
    object RetryEvent : SpeechEvent()
    /** The recognizer could not listen or gave up (no speech, busy, network). */
    object TimeoutEvent : SpeechEvent()

    data class ResultsEvent (val text: String) : SpeechEvent() {
        /**
         * Overridden so the printed form shows the recognised text.
         */
        override fun toString(): String {
            return "Result(text=$text)"
        }
    }
}
