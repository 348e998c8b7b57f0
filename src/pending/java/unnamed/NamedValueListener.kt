/*
 * Adapts a NamedValueOwner to a (name, values) callback by forwarding every call to appendAll.
 */
package unnamed

class NamedValueListener(val owner: NamedValueOwner) : (String, List<String>) -> Unit {
    override fun invoke(name: String, values: List<String>) {
        owner.appendAll(name, values)
    }
}
