/*
 * Int holder that passes its default to NamedValueOwner and is Resettable.
 */
package unnamed

class IntStateHolder(default: Int) : NamedValueOwner(default), Resettable
