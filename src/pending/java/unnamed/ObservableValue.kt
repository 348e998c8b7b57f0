/*
 * Combines MutableValue and ValueHolder into one interface without adding members.
 */
package unnamed

interface ObservableValue<V> : MutableValue<V>, ValueHolder
