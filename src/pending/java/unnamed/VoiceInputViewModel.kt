package unnamed

import android.os.Parcelable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Title and button state are rebuilt from the recognizer's state. Results leave as one-shot events
 * and are never kept in state.
 */
class VoiceInputViewModel(val inputType: InputMode) : ViewModelBase() {
    val recognizer = SpeechRecognizerService()
    val state = MutableStateFlow(buildState(null))
    val events = MutableSharedFlow<RecognitionResult>()

    init {
        viewModelScope.launch {
            // Any state change rebuilds the state without an event, so an error, retry or timeout
            // title stays only until the next state change.
            recognizer.state.collect {
                state.value = buildState(null)
            }
        }

        viewModelScope.launch {
            recognizer.events.collect { event ->
                if (event is SpeechEvent.ResultsEvent) {
                    events.emit(RecognitionResult.Recognized(event.text))
                } else {
                    state.value = buildState(event)
                }
            }
        }
    }

    override fun onStart() {
        recognizer.stopRecognizing()
    }

    @Parcelize
    enum class InputMode : Parcelable {
        Simple, Address
    }

    /**
     * A non-null event always decides the title, even a ResultsEvent, which gives an empty string.
     * Only a null event falls back to the recognizer state.
     */
    fun buildState(event: SpeechEvent?): State =
        State(
            title = event?.let {
                when (it) {
                    is SpeechEvent.ErrorEvent -> localizedStrings().get("insufficientPermissions")
                    SpeechEvent.RetryEvent -> localizedStrings().get("repeat")
                    SpeechEvent.TimeoutEvent -> localizedStrings().get("unableToStart")
                    is SpeechEvent.ResultsEvent -> ""
                }
            } ?: when (recognizer.state.value) {
                RecognizerState.NotWorking -> ""
                RecognizerState.Preparing -> localizedStrings().get("ready")
                RecognizerState.Recognizing -> when (inputType) {
                    InputMode.Simple -> localizedStrings().get("speak")
                    InputMode.Address -> localizedStrings().get("enterAddress")
                }
                RecognizerState.Unavailable -> localizedStrings().get("unavailable")
            },
            startRecognizeButtonEnabled = recognizer.state.value == RecognizerState.NotWorking,
            requestPermissionButton = if (event is SpeechEvent.ErrorEvent) localizedStrings().get("givePermission")
            else null
        )

    fun startRecognition() {
        // Gated on the last built state, so taps while preparing or recognizing are ignored. Any
        // previous job is cancelled before a new one is launched.
        if (state.value.startRecognizeButtonEnabled) {
            recognizer.recognitionJob?.cancel()

            recognizer.scope.launch {
                recognizer.recognizeSpeech()
            }
        }
    }

    data class State(
        val title: String,
        val startRecognizeButtonEnabled: Boolean,
        val requestPermissionButton: String?
    ) {
        companion object {
            val recognitionError = State("Insufficient permissions", false, "Request permissions")
            val recognizing = State("Recognizing...", false, null)
            val ready = State("Ready to recognize", true, null)
        }
    }

    sealed class RecognitionResult {
        data class Recognized(val text: String) : RecognitionResult()
    }
}
