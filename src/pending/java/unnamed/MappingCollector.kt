/*
 * Casts each value to EventHolder and forwards its event only when it is non-null.
 */
package unnamed

class MappingCollector(val valueCollector: Collector<Any>) : Collector<Any> {
	override suspend fun emit(value: Any) {
		val event = (value as EventHolder).value
		if (event != null) {
			valueCollector.emit(event)
		}
	}
}
