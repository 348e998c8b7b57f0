/*
 * A callback that receives a float value paired with a long timestamp.
 */
package unnamed

interface FloatLongConsumer {
	fun accept(value: Float, timestamp: Long)
}
