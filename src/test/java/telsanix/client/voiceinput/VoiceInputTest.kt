/*
 * Drives the main screen's voice search end to end under Robolectric. The helpers register a
 * recognition service with the shadow package manager, answer runtime permission prompts by
 * feeding a result intent back to the activity, and push recognition callbacks through the latest
 * ShadowSpeechRecognizer. The test must call them in the app's order. The location prompt is
 * answered before the search sheet opens, and the audio prompt only once the dialog shows. The
 * recognizer is fetched only after it has received a recognizer intent, because until then there
 * is nothing to trigger.
 */
package telsanix.client.voiceinput

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.widget.TextView
import com.calrarex.telsanix_client_core.widgets.voiceinput.YandexLikeVoiceInputDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.client.one_row_search.rowShowing
import telsanix.taxi.isq.R
import unnamed.AppTestRunner
import unnamed.runMainLooperUntil

/** The device has a speech recognition service, as phones with Google's app do. */
fun deviceHasSpeechRecognition() {
    // Both steps are needed: the service must exist, and it must also carry a filter for the
    // RecognitionService interface action, since lookups of recognition services resolve by that
    // action.
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val service = ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.RecognitionService")
    packageManager.addServiceIfNotPresent(service)
    packageManager.addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
}

/**
 * Waits until the app asks the user for permission through the system's dialog, then the user
 * answers there (allows it or not) and the system hands the answer to the activity.
 */
fun answerWhenAsked(activity: Activity, permission: String, allow: Boolean) {
    val shadow = shadowOf(activity)
    // Polls until the latest request includes the permission. The request may carry other
    // permissions too, so all of them are answered alike below.
    runMainLooperUntil("the app asking for $permission") { shadow.lastRequestedPermission?.requestedPermissions?.contains(permission) == true }
    val asked = shadow.lastRequestedPermission.requestedPermissions
    // Granting on the shadow application makes later permission checks agree with the result sent;
    // a denied answer leaves the permissions ungranted.
    if (allow) shadowOf(activity.application).grantPermissions(*asked)
    // The intent carries the extras a permission result comes back with: the names asked, and one
    // grant or deny code per name in the same order.
    val answer = Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
    // Calls Activity's hidden dispatch method with the request's own code, so the activity's
    // result callback can match the answer to the request it made.
    ReflectionHelpers.callInstanceMethod<Unit>(
        Activity::class.java, activity, "dispatchRequestPermissionsResult",
        ClassParameter.from(Int::class.javaPrimitiveType, shadow.lastRequestedPermission.requestCode), ClassParameter.from(Intent::class.java, answer)
    )
}

/** The speech recognizer once the app has started listening. */
fun listeningRecognizer(): ShadowSpeechRecognizer {
    // A recognizer that is merely created has no last intent, so this waits until listening has
    // actually been started on the newest one.
    runMainLooperUntil("the recognizer listening") {
        ShadowSpeechRecognizer.getLatestSpeechRecognizer()?.let { shadowOf(it).lastRecognizerIntent } != null
    }
    return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
}

/** The recognizer hears words. */
fun ShadowSpeechRecognizer.hears(words: String) =
    triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words)) })

/** The user says words once the recognizer listens: it is ready for speech, then hears them. */
fun say(words: String) = listeningRecognizer().run {
    // Ready for speech is signalled before the results, as a recognizer does while listening.
    triggerOnReadyForSpeech(Bundle())
    hears(words)
}

/** Voice input from the main screen's address search. */
@RunWith(AppTestRunner::class)
class VoiceInputTest {
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() = server.stop()

    @Test
    fun aSpokenAddressFillsTheSearchQueryAndIsSearched() {
        deviceHasSpeechRecognition()
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        // Waits for a first point and for the where-to field to be shown, so the click below lands
        // on a visible field.
        runMainLooperUntil("the first point") { main.points.isNotEmpty() && main.mainBinding.whereTo.root.isShown }
        // The main screen asks for location first; refusing it lets the search run without a
        // location.
        answerWhenAsked(main.requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION, allow = false)
        main.mainBinding.whereTo.inputField.performClick()
        runMainLooperUntil("the search sheet") { navHost.screen<TypeAddressNewFragment>()?.view != null }
        val sheet = navHost.screen<TypeAddressNewFragment>()!!

        sheet.requireView().findViewById<android.view.View>(R.id.voice_and_clear_button)!!.performClick()
        runMainLooperUntil("the voice input") { navHost.screen<YandexLikeVoiceInputDialog>()?.view != null }
        val dialog = navHost.screen<YandexLikeVoiceInputDialog>()!!
        val title = dialog.requireView().findViewById<TextView>(R.id.voice_input_title)!!
        // Record audio is asked only once the dialog is up; it is granted so that listening can
        // start.
        answerWhenAsked(main.requireActivity(), Manifest.permission.RECORD_AUDIO, allow = true)
        val recognizer = listeningRecognizer()
        recognizer.triggerOnReadyForSpeech(Bundle())
        // The title changes to the address prompt only after ready for speech, so the result is
        // sent once the dialog is in its listening state.
        runMainLooperUntil("asked for the address") { title.text.toString() == "Назовите адрес" }
        recognizer.hears("Пушкина 5")

        // A result closes the dialog and puts the words into the sheet's field, which then
        // searches them; the expected row is the server's formatted form of the spoken text.
        runMainLooperUntil("the voice input closed") { navHost.screen<YandexLikeVoiceInputDialog>() == null }
        assertEquals("Пушкина 5", sheet.requireView().findViewById<TextView>(R.id.input_field)!!.text.toString())
        runMainLooperUntil("the spoken address found") { sheet.rowShowing("улица Пушкина, 5") != null }
    }
}
