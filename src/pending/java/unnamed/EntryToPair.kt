/*
 * Casts the key to EntryKey, throwing if it is not one, and pairs its id with the value.
 */
package unnamed

object EntryToPair : (Map.Entry<*, *>) -> Any {
  override fun invoke(entry: Map.Entry<*, *>): Any {
    return KeyedEntry((entry.key as EntryKey).id, entry.value)
  }
}
