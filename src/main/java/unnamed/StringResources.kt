/*
 * Maps a text id to its text; what an unknown id gives is each implementation's choice.
 */
package unnamed

/** Interface texts looked up by id (LocalStrings gives those of the resolved language). */
interface StringResources {
    fun getString(id: String): String
}
