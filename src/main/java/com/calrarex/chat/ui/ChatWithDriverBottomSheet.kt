/*
 * Shows the chat with the driver for one order as a full-size bottom sheet. It holds a message
 * list, a text input whose single button switches between voice input and sending, and a
 * scroll-down action. The view model comes from a factory taken from a holder scoped to the chat
 * navigation graph, so onViewCreated must assign that factory before anything reads viewModel.
 * Message changes arrive as a flow handled by MessageUpdateCollector while the view is started,
 * and state changes arrive through LiveData. Keyboard insets pad the input and keep the newest
 * message in view.
 */
package com.calrarex.chat.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import telsanix.taxi.isq.databinding.FragmentChatWithDriverBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ChatState
import unnamed.ChatWithDriverViewModel
import unnamed.DrawableSpec
import unnamed.FabScaleInUpdateListener
import unnamed.FabScaleUpdateListener
import unnamed.FactoryHolderViewModel
import unnamed.Localization
import unnamed.MessagesAdapter
import com.calrarex.chat.ui.VoiceInputLauncher
import unnamed.VoiceInputViewModel
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument
import unnamed.dp
import unnamed.dpInt
import unnamed.hideKeyboard
import unnamed.marginLayoutParams
import unnamed.setPaddingBottomDp
import unnamed.setSize
import unnamed.showKeyboard
import telsanix.client.voiceinput.VoiceInputHostFragment
import telsanix.taxi.isq.R

class ChatWithDriverBottomSheet : YandexLikeBottomSheetDialog() {

    /**
     * Starts true and is flipped only by animateScrollDownButton. The scroll listener compares it
     * with the list position, so each change between "at the last item" and "not at the last item"
     * starts one animation, not one per scroll event.
     */
    private var scrollDownVisible: Boolean = true
    val orderId: Int by argument<Int>("ORDER_ID", null)

    /**
     * Accessing viewModel before onViewCreated sets this throws
     * UninitializedPropertyAccessException, because the lazy viewModels factory below reads it.
     */
    lateinit var factory: ChatWithDriverViewModel.ViewModelFactory.ViewModelCreator
    val binding by viewBinding(FragmentChatWithDriverBinding::bind)
    val viewModel by viewModels<ChatWithDriverViewModel> {
        factory.create(orderId)
    }

    override val contentLayoutId: Int
        get() = R.layout.fragment_chat_with_driver

    /**
     * Whenever the inset is non-zero and an adapter is attached, the list jumps to its last item,
     * so the newest message stays above the keyboard.
     */
    override fun onInsetsChanged(imeInset: Int) {
        binding.inputContainer.setPaddingBottomDp(imeInset)
        val adapter = binding.list.adapter
        if (imeInset != 0 && adapter != null) {
            binding.list.scrollToPosition(adapter.getItemCount() - 1)
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.sendViewState()
    }

    override fun onStop() {
        super.onStop()
        viewModel.cleanReadyState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentBinding.yandexLikeBottomsheetContainer.setSize(-1, -1)
        super.onViewCreated(view, savedInstanceState)
        binding.input.hint = Localization.getString("chat", "messageHint")
        binding.title.text = Localization.getString("chat", "chatWithDriver")
        val resGraph = R.id.chat_nav_graph
        val navController = findNavController().getBackStackEntry(resGraph)
        // Taking the holder from the chat graph's back stack entry means it is shared by every
        // destination using that entry. getBackStackEntry throws if that graph is not on the back
        // stack.
        factory = ViewModelProvider(navController).get<FactoryHolderViewModel>().component.dependencies.viewModelCreator

        val inputRadius = dp(32f)
        val inputContainerBg = DrawableSpec.RoundedShapeSpec(R.color.colorLightBackground, cornerRadii = DrawableSpec.CornerRadii(inputRadius, inputRadius, inputRadius, inputRadius), border = DrawableSpec.BorderSpec(R.color.colorPrimary, dpInt(1))).createDrawable()
        binding.inputContainer.background = inputContainerBg

        val root = binding.root
        val topMargin = dpInt(4)
        // Reassigning layoutParams, not only mutating them, makes the new 4dp top margin take
        // effect.
        val rootParams = root.marginLayoutParams()
        rootParams.topMargin = topMargin
        root.layoutParams = rootParams
        setupSheet()
        binding.close.setOnClickListener { consumeBack() }
        binding.errorAction.text = Localization.getString("core-actions", "repeat")
        binding.errorTitle.text = Localization.getString("core", "somethingWentWrong")
        binding.close.background = DrawableSpec.OvalShapeSpec(R.color.colorLightGrey4).createDrawable()

        // A null Editable skips the update.
        binding.input.doAfterTextChanged { updateSendButtonState(it ?: return@doAfterTextChanged) }
        updateSendButtonState(binding.input.text.toString())
        binding.scrollDownAction.setOnClickListener {
            viewModel.scrollToEnd()
        }
        binding.inPath.text = Localization.getString("chat", "driverInRoad")
        binding.close.setImageDrawable(DrawableSpec.ResourceSpec(R.drawable.ic_cross, R.color.colorBlack, DrawableSpec.Size.standard())
            .createDrawable())
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val adapter = binding.list.adapter ?: return
                val layoutManager = binding.list.layoutManager as? LinearLayoutManager ?: return
                // True when the last visible position is the final item. With 20 items and item 19
                // visible, it is true. At the bottom with the flag true,
                // animateScrollDownButton(true) runs. Away from the bottom with the flag false,
                // animateScrollDownButton(false) runs.
                val showAction = layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1
                if (!showAction && !scrollDownVisible) {
                    animateScrollDownButton(false)
                } else if (showAction && scrollDownVisible) {
                    animateScrollDownButton(true)
                }
            }
        })
        binding.list.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = MessagesAdapter(
                chatStorage = viewModel.chatStorageProvider.get(),
                messagesProvider = { viewModel.messages }
            )
        }
        // Needs at least two messages. A single message is already in view without scrolling.
        if (viewModel.messages.lastIndex > 0) {
            binding.list.scrollToPosition(viewModel.messages.lastIndex)
        }
        val messageUpdates = viewModel.messageUpdates
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves STARTED and restarts from a fresh collect when
            // it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                messageUpdates.collect(MessageUpdateCollector(this@ChatWithDriverBottomSheet))
            }
        }
        viewModel.stateLiveData.observe(viewLifecycleOwner) { observer ->
            updateState(observer)
        }
        binding.root.background = DrawableSpec.RoundedShapeSpec(R.color.colorLightBackground, cornerRadii = DrawableSpec.CornerRadii(dp(6f), dp(6f))).createDrawable()

        // Uses the fragment's lifecycle rather than the view's. The 200 ms pause comes before the
        // keyboard is shown.
        lifecycleScope.launchWhenStarted {
            delay(200)
            activity?.showKeyboard()
        }
        // Index 0 is the voice state chosen by updateSendButtonState for empty input. It hides the
        // keyboard before opening voice input.
        binding.sendOrVoice.states[0] = {
            activity?.hideKeyboard()
            VoiceInputHostFragment.launch(this, R.id.action_chatWithDriverBottomSheet_to_voiceInputHostFragment, VoiceInputViewModel.InputMode.Address, inputLauncher = VoiceInputLauncher(this))
        }
        // Clearing the text triggers doAfterTextChanged with empty input, so the button returns to
        // state 0 after each send.
        binding.sendOrVoice.states[1] = {
            viewModel.sendText(binding.input.text.toString())
            binding.input.text.clear()
        }
        binding.sendOrVoice.stateIcons[0] = DrawableSpec.ResourceSpec(R.drawable.ic_microphone, R.color.colorPrimary)
        binding.sendOrVoice.stateIcons[1] = DrawableSpec.ResourceSpec(R.drawable.ic_send_button, R.color.colorPrimary)
    }

    /** The driver-on-the-way line follows the order's status. */
    internal fun updateState(state: ChatState) {
        binding.inPath.visibility = if (state.isDriverInPathVisible) View.VISIBLE else View.GONE
    }

    fun updateSendButtonState(input: CharSequence) {
        // For example, "" selects state 0 (microphone) and "hi" selects state 1 (send).
        val voiceMode = input.isEmpty()
        binding.sendOrVoice.setState(if (voiceMode) 0 else 1)
    }

    companion object {

        fun ChatWithDriverBottomSheet.animateScrollDownButton(visible: Boolean) {
            // The flag is stored inverted from the argument. Calling with true leaves it false, so
            // the next show happens only when the listener sees the list away from the end.
            // Calling with false sets it true.
            scrollDownVisible = !visible
            val animation = if (visible) {
                // Runs from 0.85 down to 0 and passes each value to FabScaleUpdateListener. The
                // other branch runs from 0 up to 0.85 through FabScaleInUpdateListener.
                ValueAnimator.ofFloat(0.85f, 0f).apply {
                    addUpdateListener(FabScaleUpdateListener(binding.scrollDownAction))
                }
            } else {
                ValueAnimator.ofFloat(0f, 0.85f).apply {
                    addUpdateListener(FabScaleInUpdateListener(binding.scrollDownAction))
                }
            }
            animation.start()
        }
    }
}
