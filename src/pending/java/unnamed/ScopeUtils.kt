/*
 * Exposes a shared lock object and builds a ChildScope from a target and parent, passing the
 * parent first.
 */
@file:JvmName("ScopeUtils")

package unnamed

@JvmField
val lock = Any()

fun createScope(target: ScopeTarget, parent: ParentScope): ChildScope {
    return ChildScope(parent, target)
}
