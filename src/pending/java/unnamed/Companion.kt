/*
 * Exposes CompanionState through the default companion object, which itself implements Companion.
 */
package unnamed

interface Companion {
    companion object Default : Companion {
        val state = CompanionState
    }
}
