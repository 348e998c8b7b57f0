/*
 * Suspending operations to load a value and to bind or unbind a map adapter.
 */
package unnamed

import java.io.Serializable

interface ItemProvider {
	suspend fun load(): Serializable
	suspend fun bind(googleMapsAdapter: GoogleMapsAdapter): Any
	suspend fun unbind(googleMapsAdapter: GoogleMapsAdapter): Any
}
