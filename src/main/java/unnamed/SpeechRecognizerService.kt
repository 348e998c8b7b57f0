/*
 * Wraps the platform SpeechRecognizer so that a coroutine can run one listening session and
 * observe it through two flows: state holds Unavailable, NotWorking, Preparing or Recognizing, and
 * events carries the session's outcome. The recognizer is created once, at construction. It is
 * null when the device reports that recognition is unavailable, and then each call only sets state
 * to Unavailable. During recognizeSpeech, a private listener turns platform callbacks into items
 * on a channel that the suspended caller drains. stopRecognizing cancels both the caller's job and
 * the recognizer from outside.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.content.ContextCompat
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SpeechRecognizerService {
    /**
     * Built during construction. Construction throws IllegalStateException if recognition is
     * available but no recognizer can be created.
     */
    private val recognizer = initRecognizer()

    /**
     * Used only by stopRecognizing, to emit state from a non-suspending call.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * With no replay and no buffer, emit suspends until every current subscriber takes the event.
     * An event emitted with no subscribers is lost.
     */
    val events = MutableSharedFlow<SpeechEvent>()
    val state = MutableStateFlow(RecognizerState.NotWorking)

    /**
     * Holds the Job of the coroutine running recognizeSpeech, so stopRecognizing can cancel it. It
     * may be null if that context has no Job.
     */
    var recognitionJob: Job? = null

    fun stopRecognizing() {
        recognitionJob?.cancel()
        // State is emitted in a new coroutine because this function cannot suspend; chooseState
        // gives NotWorking or Unavailable.
        scope.launch {
            state.emit(chooseState())
        }
        // Also stops the platform session, so no further callbacks reach the current listener.
        recognizer?.cancel()
    }

    /**
     * Listens once: Preparing until the recognizer is ready for speech, then Recognizing; when it is
     * done the state goes back (NotWorking) and then the outcome goes to events. Without the
     * microphone permission it reports ErrorEvent, as the system's recognizer does.
     */
    suspend fun recognizeSpeech() {
        // Recorded before any early return, so a later stopRecognizing targets this call.
        recognitionJob = currentCoroutineContext()[Job]
        val recognizer = recognizer ?: run {
            state.value = chooseState()
            return
        }
        val context = CoreAndroidExtensionsInitializer.contextHolder.getAppContext()
        // The permission is checked before the recognizer is touched. Without it, the caller gets
        // ErrorEvent and no session starts.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            state.value = chooseState()
            events.emit(SpeechEvent.ErrorEvent)
            return
        }
        // The unlimited capacity means trySend from the callbacks never fails for lack of room.
        val signals = Channel<SpeechEvent?>(Channel.UNLIMITED)
        // A listening left from an earlier start ends first.
        recognizer.cancel()
        // Each call installs a new listener with its own channel, so callbacks from this session
        // only reach this call's loop.
        recognizer.setRecognitionListener(SpeechListener(signals))
        state.value = RecognizerState.Preparing
        recognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        )
        try {
            // signals is never closed here. The loop ends only through the return below or through
            // cancellation of the caller, for example by stopRecognizing.
            for (signal in signals) {
                // null: ready for speech; anything else ends the listening.
                if (signal == null) {
                    state.value = RecognizerState.Recognizing
                } else {
                    state.value = chooseState()
                    // The first non-null signal is the outcome. emit may suspend until subscribers
                    // receive it.
                    events.emit(signal)
                    return
                }
            }
        } finally {
            // Runs on every exit, including cancellation, so state never stays at Preparing or
            // Recognizing.
            state.value = chooseState()
        }
    }

    /** Passes the recognizer's callbacks on as signals: null when it is ready, then the outcome. */
    private class SpeechListener(private val signals: Channel<SpeechEvent?>) : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
            signals.trySend(null)
        }

        /**
         * Only the first hypothesis is used. Missing or empty text becomes RetryEvent rather than
         * an empty result.
         */
        override fun onResults(results: Bundle?) {
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            signals.trySend(if (text.isNullOrEmpty()) SpeechEvent.RetryEvent else SpeechEvent.ResultsEvent(text))
        }

        /**
         * A permission error maps to ErrorEvent and no match maps to RetryEvent. Every other error
         * code is reported as TimeoutEvent.
         */
        override fun onError(error: Int) {
            signals.trySend(
                when (error) {
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> SpeechEvent.ErrorEvent
                    SpeechRecognizer.ERROR_NO_MATCH -> SpeechEvent.RetryEvent
                    else -> SpeechEvent.TimeoutEvent
                }
            )
        }

        /**
         * The other callbacks are ignored, so the start and end of speech do not change state.
         */
        override fun onBeginningOfSpeech() = Unit
        override fun onRmsChanged(rmsdB: Float) = Unit
        override fun onBufferReceived(buffer: ByteArray?) = Unit
        override fun onEndOfSpeech() = Unit
        override fun onPartialResults(partialResults: Bundle?) = Unit
        override fun onEvent(eventType: Int, params: Bundle?) = Unit
    }

    /**
     * Unavailable only when no recognizer exists; otherwise NotWorking.
     */
    private fun chooseState(): RecognizerState {
        return if (recognizer == null) {
            RecognizerState.Unavailable
        } else {
            RecognizerState.NotWorking
        }
    }

    /**
     * Returns null when recognition is unavailable, and throws if it is available but creation
     * returns null.
     */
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
