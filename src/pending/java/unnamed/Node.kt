/*
 * A base for linked nodes: subclasses copy state from another node and create fresh instances, and
 * each node carries a priority and a next link.
 */
package unnamed

abstract class Node {

	abstract fun assign(other: Node)

	abstract fun create(): Node

	/**
	 * Taken from PriorityRegistry.current() when the node is constructed.
	 */
	var priority = PriorityRegistry.current().id
	var next: Node? = null
}
