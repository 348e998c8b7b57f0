package unnamed

import android.speech.SpeechRecognizer
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SpeechRecognizerService {
    /**
     * Null when the device offers no recognition; failing to create one despite availability
     * throws during construction.
     */
    private val recognizer = initRecognizer()

    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * No replay, so events emitted while nobody collects are lost.
     */
    val events = MutableSharedFlow<String>()
    val state = MutableStateFlow(RecognizerState.NotWorking)

    private var recognitionJob: Job? = null

    fun stopRecognizing() {
        recognitionJob?.cancel()
        scope.launch {
            // Reports Unavailable rather than NotWorking when no recognizer exists.
            state.emit(chooseState())
        }
        recognizer?.cancel()
    }

    private fun chooseState(): RecognizerState {
        return if (recognizer == null) {
            RecognizerState.Unavailable
        } else {
            RecognizerState.NotWorking
        }
    }

    private fun initRecognizer(): SpeechRecognizer? {
        val context = CoreAndroidExtensionsInitializer.contextHolder.getAppContext()
        return if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            null
        } else {
            SpeechRecognizer.createSpeechRecognizer(
                context
            ) ?: throw IllegalStateException("Unable to create speech recognizer but it's available")
        }
    }
}
