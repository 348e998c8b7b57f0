/*
 * Callers here bracket work with startGroup calls, open a node with startNode then call createNode
 * while inserting or useNode otherwise, query changed overloads for Any, Boolean, Float, Int and
 * Long, and pair isSkipping with skipToGroupEnd to skip whole groups. Remembered values are read
 * with rememberedValue and written back with updateRememberedValue.
 */
package unnamed

/**
 * Receives the group, node and change-tracking calls made by composable code.
 */
interface UiComposer {
    fun useNode()

    fun updateValue(value: Any?)

    fun compoundKey(): Int

    fun buildContext(): DefaultUiComposer.ChildContext

    fun consume(key: LocalKey): Any?

    fun endNode()

    fun enableReuse()

    fun skipCurrentGroup()

    fun changed(value: Any?): Boolean

    fun endGroup()

    fun endRestartGroup(): RestartScope?

    fun changed(value: Boolean): Boolean

    fun endDefaults()

    fun startGroup(key: Int)

    fun rememberedValue(): Any?

    fun changed(value: Float): Boolean

    fun startDefaults()

    fun changed(value: Int): Boolean

    fun changed(value: Long): Boolean

    fun compositionData(): CompositionRecord

    fun <T> createNode(factory: () -> T)

    fun inserting(): Boolean

    fun <V, T> applyToNode(value: V, block: (T, V) -> Unit)

    fun updateRememberedValue(value: Any?)

    fun deactivateToEndGroup(changed: Boolean)

    fun startRestartGroup(key: Int): DefaultUiComposer

    fun startMovableGroup(key: Int, dataKey: Any?)

    fun startNode()

    fun isSkipping(): Boolean

    fun disableReuse()

    fun applier(): NodeApplier<*>

    fun recordUsed(scope: ScopeRecord)

    fun skipToGroupEnd()

    fun recordSideEffect(effect: () -> Unit)

    fun applyContext(): ExecutionContext

    companion object {
        class Empty {
            override fun toString(): String = "Empty"
        }

        /**
         * Shared Empty instance typed Any; the property has the same name as the nested class,
         * whose toString prints Empty.
         */
        val Empty: Any = Empty()
    }
}
