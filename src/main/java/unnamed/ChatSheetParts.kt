/*
 * Provides the chat sheet's building blocks: a ViewModel holding the chat component, a component
 * that makes per-order view model factories from the app container, a RecyclerView adapter that
 * draws message bubbles, and view helpers for padding and the keyboard. The adapter keeps no list
 * of its own and calls messagesProvider on every count and bind, so whoever changes the list must
 * notify the adapter before the next layout.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.ItemChatMessageBinding

/** The chat screens' component, kept by the chat graph's back stack entry. */
class FactoryHolderViewModel : ViewModel() {
    /**
     * ChatComponentHolder.component is lateinit, so building this view model before the
     * application has stored the container throws UninitializedPropertyAccessException.
     */
    val component = ChatComponent(ChatComponentHolder.component)
}

/** What the chat screens are made with: the app's chat manager and current orders. */
class ChatComponent(app: AppComponent) {
    val dependencies = Dependencies(app)

    class Dependencies(app: AppComponent) {
        /** The chat sheet's view model factory for an order. */
        val viewModelCreator = object : ChatWithDriverViewModel.ViewModelFactory.ViewModelCreator {
            // The two providers are read on each create call, not when the component is built, and
            // orderId is passed to the factory as given.
            override fun create(orderId: Int) =
                ChatWithDriverViewModel.ViewModelFactory(app.connectionServiceProvider.get(), app.repositoryHolder.get(), orderId)
        }
    }
}

/** The scroll-to-end button's scale as it shows (the same scaling as it hides). */
internal typealias FabScaleInUpdateListener = FabScaleUpdateListener

/**
 * The chat's messages (messagesProvider, read at each bind): the client's own (chatStorage) at the
 * end of the row with their status, the driver's at the start.
 */
class MessagesAdapter(
    private val chatStorage: ChatStorage,
    private val messagesProvider: () -> List<ChatMessage>,
) : RecyclerView.Adapter<MessagesAdapter.MessageHolder>() {

    class MessageHolder(val binding: ItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = messagesProvider().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageHolder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        // position must be below the provider's current size; if the list shrank without the
        // adapter being notified, this throws IndexOutOfBoundsException.
        val message = messagesProvider()[position]
        // Ownership is equality with chatStorage, so only messages from that exact sender get end
        // alignment and a visible status.
        val own = message.sender == chatStorage
        with(holder.binding) {
            (root as LinearLayout).gravity = if (own) android.view.Gravity.END else android.view.Gravity.START
            text.text = message.text
            // Hour and minute are zero-padded, so 9:05 shows as 09:05.
            time.text = "%02d:%02d".format(message.time.hour, message.time.minute)
            status.visibility = if (own) View.VISIBLE else View.GONE
            status.text = when (message.status) {
                ChatMessage.Status.Waiting -> "…"
                ChatMessage.Status.Sent -> "✓"
                // Received and Read both show a double tick, so the bubble does not tell them
                // apart.
                ChatMessage.Status.Received, ChatMessage.Status.Read -> "✓✓"
            }
            // A new drawable is made on every bind; own bubbles are filled with the border's
            // colour, and others with the light background.
            bubble.background = DrawableSpec.RoundedShapeSpec(
                if (own) R.color.colorLightGrey4 else R.color.colorLightBackground,
                cornerRadii = DrawableSpec.CornerRadii(dp(16f), dp(16f), dp(16f), dp(16f)),
                border = DrawableSpec.BorderSpec(R.color.colorLightGrey4),
            ).createDrawable()
        }
    }
}

/** Density-independent pixels to whole pixels. */
fun dpInt(value: Int): Int = dp(value)

/** The view's layout params as margins. */
fun View.marginLayoutParams(): ViewGroup.MarginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    ?: ViewGroup.MarginLayoutParams(layoutParams ?: ViewGroup.LayoutParams(-1, -2))

/** Sets the bottom padding, given in dp. */
fun View.setPaddingBottomDp(bottom: Int) {
    // Only the bottom is converted from dp; the other sides keep their current pixel padding.
    setPadding(paddingLeft, paddingTop, paddingRight, dp(bottom))
}

fun Activity.showKeyboard() = showKeyboard(this)

fun Activity.hideKeyboard() = hideKeyboard(this)
