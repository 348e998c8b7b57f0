package unnamed

sealed class SpeechEvent {
    object Listening : SpeechEvent()
    object Failed : SpeechEvent()
    object Cancelled : SpeechEvent()

    data class Result (val text: String) : SpeechEvent() {
        /**
         * Overridden so the printed form shows the recognised text.
         */
        override fun toString(): String {
            return "Result(text=$text)"
        }
    }
}
