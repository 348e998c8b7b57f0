/*
 * Re-emits the upstream's non-null event-holder values, unwrapped through MappingCollector.
 */
package unnamed

class ConflatedEventBusFlow(upstream: EventStateFlow) : ValueFlow<Any> {
	val upstream: ValueFlow<Any> = upstream

	override suspend fun collect(collector: Collector<Any>) {
		upstream.collect(MappingCollector(collector))
	}
}
