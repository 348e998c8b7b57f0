/*
 * Turns the speech recognizer's state and events into a State for the voice input dialog: a title,
 * whether the start button is enabled, and optional permission-button text. Two coroutines started
 * in init keep this up to date. A recognizer state change rebuilds State with no event, and each
 * non-result event rebuilds it with an event-specific title. Recognized text goes out separately
 * through events. startRecognition launches a new recognition only when the current State enables
 * the start button.
 */
package unnamed

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class VoiceInputViewModel(val inputType: InputMode) : ViewModelBase() {
    val recognizer = SpeechRecognizerService()
    /**
     * recognizer must be declared above this line, because buildState reads recognizer.state while
     * this initializer runs.
     */
    val state = MutableStateFlow(buildState(null))
    /**
     * This flow has no replay, so a result emitted while nobody collects it is dropped.
     */
    val events = MutableSharedFlow<RecognitionResult>()

    /** The voice input dialog's: it titles the recognizer's states itself. */
    constructor() : this(InputMode.Simple)

    /** The recognizer's state, its failures and the recognized text, as the voice input dialog reads them. */
    val recognizerState: StateFlow<RecognizerState> get() = recognizer.state

    /**
     * Failure events map to a Failure and results are dropped; for example, TimeoutEvent becomes
     * UnableToStart.
     */
    val recognizerErrors: Flow<VoiceRecognizer.Failure>
        get() = recognizer.events.mapNotNull { event ->
            when (event) {
                SpeechEvent.ErrorEvent -> VoiceRecognizer.Failure.MicrophoneNotAvailable
                SpeechEvent.RetryEvent -> VoiceRecognizer.Failure.Unrecognized
                SpeechEvent.TimeoutEvent -> VoiceRecognizer.Failure.UnableToStart
                is SpeechEvent.ResultsEvent -> null
            }
        }

    /**
     * The cast holds because Recognized is the only subtype of RecognitionResult.
     */
    val recognizerResults: Flow<String>
        get() = events.map { result -> (result as RecognitionResult.Recognized).text }

    init {
        viewModelScope.launch {
            // Any recognizer state change rebuilds the state without an event, which replaces a
            // title set by an earlier failure event.
            recognizer.state.collect {
                state.value = buildState(null)
            }
        }

        viewModelScope.launch {
            recognizer.events.collect { event ->
                if (event is SpeechEvent.ResultsEvent) {
                    events.emit(RecognitionResult.Recognized(event.text))
                } else {
                    // A non-result event sets its own title, and an ErrorEvent also adds the
                    // permission button.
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
     * Any event gives a non-null title, even ResultsEvent, so the state-based title is used only
     * when event is null. In that case, Recognizing with InputMode.Address gives the enterAddress
     * string.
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
        // The check uses the last built state rather than the live recognizer state. Any previous
        // job is cancelled before recognizeSpeech is launched in the recognizer's own scope, not
        // in viewModelScope.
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
