/*
 * Reads one JSON element by peeking at the next token: string and other literals become values,
 * objects and lists go to their readers, and any other token fails.
 */
package unnamed

import kotlinx.serialization.json.JsonElement

private suspend fun DeepRecursiveScope<Unit, JsonElement>.readDeepRecursive(
    reader: JsonTreeReader
): JsonElement {
    return when (reader.lexer.peekNextToken()) {
        TC_STRING -> reader.readValue(isString = true)
        TC_OTHER -> reader.readValue(isString = false)
        TC_BEGIN_OBJ -> reader.readObject(this)
        TC_BEGIN_LIST -> reader.readArray()
        else -> reader.lexer.fail("Can't begin reading element, unexpected token")
    }
}
