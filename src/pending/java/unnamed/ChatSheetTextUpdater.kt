/*
 * Callback that puts a given string into the chat sheet's message input field.
 */
package unnamed

import com.calrarex.chat.ui.ChatWithDriverBottomSheet

public class ChatSheetTextUpdater(val sheet: ChatWithDriverBottomSheet) : Function1<String, Unit> {
    override fun invoke(text: String) {
        sheet.binding2.messageInput.setText(text)
    }
}
