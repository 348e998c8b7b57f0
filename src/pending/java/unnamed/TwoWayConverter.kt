/*
 * Supplies a pair of functions that map T to V and back.
 */
package unnamed

interface TwoWayConverter<T, V : ActionStatus> {
  fun convertToVector(): Function1<T, V>

  fun convertFromVector(): Function1<V, T>
}
