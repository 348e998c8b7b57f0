/*
 * Runs speech recognition in a dialog as soon as its view is created, shows the recognizer's
 * progress and failures through a title, a microphone button and a permission link, and returns a
 * non-empty recognized text to the previous screen before closing. The view model owns
 * recognition: this fragment only calls startRecognition and collects its error, result and state
 * flows, plus a permission flow. Each flow has its own coroutine, which runs only while the view
 * is at least STARTED. All four collectors write to the same views, so what the user sees depends
 * on which emission arrived last.
 */
package com.calrarex.telsanix_client_core.widgets.voiceinput

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import telsanix.taxi.isq.databinding.FragmentYandexLikeVoiceInputBinding
import kotlinx.coroutines.launch
import unnamed.AppLogger
import unnamed.BaseDialogFragment
import unnamed.Dimensions
import unnamed.FragmentNavigator
import unnamed.NavigationResults
import unnamed.PermissionStatus
import unnamed.ShapeDrawables
import unnamed.TranslationSection
import unnamed.Translations
import unnamed.ViewBindingDelegates
import unnamed.VoiceInputViewModel
import unnamed.VoiceRecognizer
import telsanix.taxi.isq.R

class YandexLikeVoiceInputDialog :
    BaseDialogFragment(R.layout.fragment_yandex_like_voice_input) {

    companion object

    /**
     * The bind call uses requireView(), which throws when the fragment has no view, so the binding
     * is usable only from onViewCreated until the view is destroyed.
     */
    private val binding by ViewBindingDelegates.bindingOf(this) { fragment: Fragment ->
        FragmentYandexLikeVoiceInputBinding.bind(fragment.requireView())
    }

    /**
     * Scoped to this fragment, so recognizer state outlives view recreation for as long as the
     * fragment instance lives.
     */
    private val viewModel by viewModels<VoiceInputViewModel>()

    /**
     * Looked up again on every access rather than cached.
     */
    private val strings: TranslationSection
        get() = Translations.section("voice-input")

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Consumes clicks on the card so they don't reach the root
        binding.yandexVoiceCardView.setOnClickListener { }

        // Manual retry. The Preparing and Recognizing states disable this button, so taps land
        // here only when the recognizer is idle or failed.
        binding.voiceInputButton.setOnClickListener {
            viewModel.startRecognition()
        }

        // A tap on the root outside the card closes the dialog without setting a result.
        binding.root.setOnClickListener {
            FragmentNavigator.controllerOf(this@YandexLikeVoiceInputDialog).back()
        }

        // Built once per view: a white microphone icon layered with a primary-coloured solid that
        // has its own ripple, with 4 dp padding.
        binding.voiceInputButton.setImageDrawable(
            ShapeDrawables.Layered(
                ShapeDrawables.Icon(
                    resId = R.drawable.ic_microphone,
                    colorId = R.color.colorWhite,
                    scaling = ShapeDrawables.Scaling.Default
                ),
                ShapeDrawables.Solid(
                    colorId = R.color.colorPrimary,
                    ripple = ShapeDrawables.Ripple(
                        colorId = R.color.colorPrimaryRipple,
                        corners = ShapeDrawables.Corners()
                    )
                ),
                padding = Dimensions.dp(4)
            ).build()
        )

        // Recognition starts without a tap. The collectors below are launched only after this
        // call.
        viewModel.startRecognition()

        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so views are never touched while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.recognizerErrors.collect { error ->
                    AppLogger.log("observeRecognizerError $error")
                    when (error) {
                        // Only the title changes here. Re-enabling the button is left to the state
                        // collector.
                        VoiceRecognizer.Failure.Unrecognized -> {
                            binding.voiceInputTitle.text = strings.text("repeat")
                        }

                        // Replaces the microphone button with a link to this app's system settings
                        // page. The click listener is set again each time this error arrives and
                        // replaces the previous one.
                        VoiceRecognizer.Failure.MicrophoneNotAvailable -> {
                            binding.voiceInputTitle.text = strings.text("insufficientPermissions")
                            binding.voiceInputButton.visibility = View.GONE
                            binding.voiceInputRequestPermission.visibility = View.VISIBLE
                            binding.voiceInputRequestPermission.setOnClickListener {
                                startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", requireContext().packageName, null)
                                    )
                                )
                            }
                        }

                        // Restores the button and hides the permission link, so the user can retry
                        // by hand.
                        VoiceRecognizer.Failure.UnableToStart -> {
                            binding.voiceInputTitle.text = strings.text("unableToStart")
                            binding.voiceInputButton.isEnabled = true
                            binding.voiceInputRequestPermission.visibility = View.GONE
                            binding.voiceInputButton.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.recognizerResults
                    .collect { result ->
                        AppLogger.log("observeRecognizerResult $result")
                        // Empty text is ignored and the dialog stays open. Otherwise the result is
                        // stored under the key before navigating back, so it is in place when the
                        // previous screen resumes.
                        if (result.isNotEmpty()) {
                            NavigationResults.setResult(
                                this@YandexLikeVoiceInputDialog,
                                "YandexLikeVoiceInputDialog::RESULT",
                                result
                            )
                            FragmentNavigator.controllerOf(this@YandexLikeVoiceInputDialog).back()
                        }
                    }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.recognizerState.collect { state ->
                    AppLogger.log("observeRecognizerState $state")

                    when (state) {

                        // Only re-enables the button. The title keeps its last text, for example
                        // "repeat" after an Unrecognized failure.
                        VoiceRecognizer.State.NotWorking -> {
                            binding.voiceInputButton.isEnabled = true
                        }

                        // The button stays visible but disabled until the recognizer leaves this
                        // state.
                        VoiceRecognizer.State.Preparing -> {
                            binding.voiceInputTitle.text = strings.text("ready")
                            binding.voiceInputButton.visibility = View.VISIBLE
                            binding.voiceInputRequestPermission.visibility = View.GONE
                            binding.voiceInputButton.isEnabled = false
                        }

                        VoiceRecognizer.State.Recognizing -> {
                            // With no arguments bundle, this whole block is skipped, including the
                            // visibility changes. A "wts" value other than the two listed leaves
                            // the title unchanged.
                            arguments?.also { bundle ->
                                when (bundle.getString("wts")) {
                                    "avi" -> binding.voiceInputTitle.text = strings.text("enterAddress")
                                    "svi" -> binding.voiceInputTitle.text = strings.text("speak")
                                }
                                binding.voiceInputButton.visibility = View.VISIBLE
                                binding.voiceInputRequestPermission.visibility = View.GONE
                                binding.voiceInputButton.isEnabled = false
                            }
                        }

                        // Both controls are hidden and isEnabled is left as it was, so the user
                        // can only leave by tapping outside the card.
                        VoiceRecognizer.State.Unavailable -> {
                            binding.voiceInputButton.visibility = View.GONE
                            binding.voiceInputRequestPermission.visibility = View.GONE
                            binding.voiceInputTitle.text = strings.text("unavailable")
                        }
                    }
                }
            }
        }

        // Obtained once per view, outside the lifecycle block, so each STARTED cycle collects the
        // same flow instead of creating a new one.
        val requestPermissionsFlow = getRequestPermissionsFlow()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                requestPermissionsFlow.collect { permissionToResultStatus ->
                    if (permissionToResultStatus[Manifest.permission.RECORD_AUDIO] == PermissionStatus.Granted) {
                        viewModel.startRecognition()
                    }
                }
            }
        }
    }
}
