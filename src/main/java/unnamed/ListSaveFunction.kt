package unnamed
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.saveable.SaverScope

/**
 * Checks that every item returned by the save block can be saved and copies the list.
 */
class ListSaveFunction(
    val block: kotlin.jvm.functions.Function2<SaverScope, Any?, List<Any?>>
) : Lambda<Any?>(2), kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    /**
     * Every item must be null or savable by the scope, otherwise require throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as SaverScope
        val list = block.invoke(scope, p2)
        list.forEach { value ->
            require(value == null || scope.canBeSaved(value))
        }
        // An empty list is stored as null, not as an empty copy.
        return if (!list.isEmpty()) ArrayList(list) else null
    }
}
