package com.calrarex.chat.ui

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ChatMessageUpdate
import unnamed.MessagesAdapter

class MessageUpdateCollector(val sheet: ChatWithDriverBottomSheet) : FlowCollector<ChatMessageUpdate> {
    override suspend fun emit(value: ChatMessageUpdate) {
        val adapter = sheet.binding.list.adapter as? MessagesAdapter
        when (value) {
            is ChatMessageUpdate.Reset -> adapter?.notifyDataSetChanged()
            is ChatMessageUpdate.Inserted -> adapter?.notifyItemInserted(value.position)
            is ChatMessageUpdate.Removed -> adapter?.notifyItemRemoved(value.position)
            is ChatMessageUpdate.Moved -> adapter?.notifyItemMoved(value.fromPosition, value.toPosition)
        }
        // Every update, including removals, smooth-scrolls to the last item, if there is one. The
        // non-null assertion throws if the list has no adapter, even though the notify calls above
        // skip a missing adapter.
        val last = sheet.binding.list.adapter!!.itemCount - 1
        if (last >= 0) sheet.binding.list.smoothScrollToPosition(last)
    }
}
