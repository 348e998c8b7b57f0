/*
 * Appends the holder's current location name to the list and returns whether one was present.
 */
package unnamed

class LocationNameCollector(val holder: LocationHolder) :
    (MutableList<String>) -> Boolean {
    override fun invoke(locations: MutableList<String>): Boolean =
        if (holder.location() != null) {
            locations.add(holder.location()!!.name)
            true
        } else {
            false
        }
}
