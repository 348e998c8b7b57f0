/*
 * Turns chat messages into recycler rows. onCreateViewHolder inflates the item binding and wraps
 * it in ChatViewHolder, whose bind fills the text, an HH:mm time and a status icon. The isOwn flag
 * passed to bind picks the row side, the padding, the bubble colour, the rounded corners and
 * whether the icon shows.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.time.format.DateTimeFormatter
import telsanix.taxi.isq.R

class ChatMessageAdapter(currentUser: ChatStorage, sender: ChatSender) : ChangeListAdapter<ChatMessageAdapter.ChatViewHolder>(currentUser, sender) {
    /**
     * Uses a 24-hour pattern, so 9:05 pm is shown as 21:05.
     */
    val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = RecyclerViewChatItemBinding.inflate(ChatActions.layoutInflater(parent), parent, false)
        return ChatViewHolder(binding)
    }

    inner class ChatViewHolder(val binding: RecyclerViewChatItemBinding) : ChangeListAdapter.ItemViewHolder(binding.root) {
        val timeView = binding.time
        val textView = binding.text
        val statusImage = binding.statusImage
        val withoutTimeLayout = binding.withoutTime

        override fun bind(message: ChatMessage, isOwn: Boolean) {
            with(binding) {
                // Rows with isOwn false go to the end side and show the status icon; own rows go
                // to the start side and hide it.
                root.gravity = if (!isOwn) Gravity.END else Gravity.START
                statusImage.isVisible = !isOwn

                if (!isOwn) {
                    // Only non-own rows change their padding: 14 dp at the start and 9 dp on the
                    // other sides.
                    textView.setPadding(14.dp, 9.dp, 9.dp, 9.dp)
                }

                // Builds a new background on each bind. Non-own bubbles use #FFD000 with rounded
                // top, bottom and end; own bubbles use #A2DBE2 with rounded bottom, end and start.
                // Every corner radius is 24 dp.
                withoutTimeLayout.background = ShapeDrawables.BorderSpec(
                    color = Color.parseColor(if (!isOwn) "#FFD000" else "#A2DBE2"),
                    corners = if (!isOwn) ShapeDrawables.CornerRadii(top = 24f.dpFloat, bottom = 24f.dpFloat, end = 24f.dpFloat)
                    else ShapeDrawables.CornerRadii(bottom = 24f.dpFloat, end = 24f.dpFloat, start = 24f.dpFloat)
                ).createDrawable()

                textView.text = message.text
                timeView.text = message.time.toDateTime().format(timeFormatter)
                (when (message.status) {
                    // Each known status maps to an icon; any other status gives null, and the let
                    // block then leaves the current image unchanged.
                    ChatMessage.Status.Waiting -> R.drawable.ic_chat_ofline_message
                    ChatMessage.Status.Sent -> R.drawable.ic_chat_send
                    ChatMessage.Status.Received -> R.drawable.ic_chat_received
                    ChatMessage.Status.Read -> R.drawable.ic_chat_readed
                    else -> null
                })?.let {
                    statusImage.setImageDrawable(itemView.context.getDrawableOrThrow(it))
                }
            }
        }
    }
}
