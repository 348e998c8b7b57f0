/*
 * Value spec that can be turned into a vectorized spec through a value converter.
 */
package unnamed

public interface MappableFlow<T> : ValueSpec<T> {
  public fun <V : VectorValue> map(mapper: ValueConverter<T, V>): VectorizedSpec<V>
}
