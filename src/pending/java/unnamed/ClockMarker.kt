/*
 * Provides a concrete, stateless implementation of the Clock.Marker type.
 */
package unnamed

class ClockMarker : Clock.Marker
