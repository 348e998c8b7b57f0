/*
 * Drives one voice recognition card from the view model's state: the title, and then either a
 * button that asks for the microphone or the round microphone button. Three effects keyed on the
 * view model do the rest. One starts listening on entry, one passes recognized text to onResult,
 * and one restarts listening when a permission update reports the microphone granted. A new view
 * model restarts all three. The page relies on its context being a FragmentActivity that is also a
 * PermissionHost.
 */
package telsanix.client.voiceinput

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import telsanix.taxi.isq.R
import unnamed.AudioPermissionChecker
import unnamed.PermissionHost
import unnamed.PermissionStatus
import unnamed.VoiceInputViewModel

/**
 * The voice input card: the recognizer's title, the microphone button (listening starts as the page
 * opens) and, when the microphone is not allowed, the button that asks for it; the recognized text
 * goes to onResult.
 */
@Composable
fun VoiceInputPage(viewModel: VoiceInputViewModel, onResult: (String) -> Unit) {
    val state by viewModel.state.collectAsState()
    // The cast throws if the page is hosted by anything but a FragmentActivity; the permission
    // code below casts the same activity to PermissionHost.
    val activity = LocalContext.current as FragmentActivity
    LaunchedEffect(viewModel) {
        viewModel.startRecognition()
    }
    LaunchedEffect(viewModel) {
        // Only Recognized results reach onResult; every other kind of result is ignored by this
        // page.
        viewModel.events.collect { result ->
            if (result is VoiceInputViewModel.RecognitionResult.Recognized) onResult(result.text)
        }
    }
    // Listening starts again once the microphone is allowed.
    LaunchedEffect(viewModel) {
        (activity as PermissionHost).getPermissionRequest().alertChannel.collect { statuses ->
            if (statuses[Manifest.permission.RECORD_AUDIO] == PermissionStatus.Granted) viewModel.startRecognition()
        }
    }
    Card(shape = RoundedCornerShape(12.dp), modifier = Modifier.fillMaxWidth()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(24.dp)) {
            Text(state.title, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
            // Copied to a local so the null check smart-casts it. While it is set, the microphone
            // button is not composed at all.
            val requestPermission = state.requestPermissionButton
            if (requestPermission != null) {
                Text(
                    requestPermission,
                    color = colorResource(R.color.colorPrimary),
                    modifier = Modifier.padding(top = 16.dp).clickable { AudioPermissionChecker(activity as PermissionHost).dismiss() }
                )
            } else {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.padding(top = 16.dp).size(64.dp)
                        .alpha(if (state.startRecognizeButtonEnabled) 1f else 0.5f)
                        .background(colorResource(R.color.colorPrimary), CircleShape)
                        .clickable(enabled = state.startRecognizeButtonEnabled) { viewModel.startRecognition() }
                ) {
                    // remember keeps the loaded drawable, so it is read from resources once rather
                    // than on every recomposition.
                    Icon(rememberDrawablePainter(remember { ContextCompat.getDrawable(activity, R.drawable.ic_microphone) }), contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}
