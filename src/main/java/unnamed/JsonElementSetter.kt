/*
 * Callback that stores each JsonElement it receives in holder, replacing the previous one.
 */
package unnamed

import kotlinx.serialization.json.JsonElement
import kotlin.jvm.internal.Ref

class JsonElementSetter(val holder: Ref.ObjectRef<JsonElement>): (JsonElement) -> Unit {
    override fun invoke(input: JsonElement) {
        holder.element = input
    }

}
