/*
 * Resettable adds no members and only extends the Marker interface.
 */
package unnamed

interface Resettable : Marker
