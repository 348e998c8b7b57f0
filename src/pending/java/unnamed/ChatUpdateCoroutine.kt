/*
 * Applies one chat update to the model; update kinds other than these three are ignored.
 */
package unnamed

suspend fun ChatUpdateCoroutine(update: ChatUpdate, model: ChatModel) {
  when (update) {
    is ChatUpdate.Added -> {
      val previousSize = model.list.size
      model.list.addAll(update.items)
      val newSize = model.list.size
      // Appending 3 items to a list of 5 reports Inserted(position = 5, count = 3).
      model.channel.send(ChatModel.Change.Inserted(position = previousSize, count = newSize - previousSize))
    }
    is ChatUpdate.Changed -> model.update(update.items)
    is ChatUpdate.Removed -> model.remove(update.ids.mapNotNull { id -> model.list.firstOrNull { it.id ==  id } })
    else -> Unit
  }
}
