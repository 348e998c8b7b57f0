/*
 * Types for map labels; none of them declares members or fields.
 */
package unnamed

/** A label on the map; ViewBinder keeps the one waiting to be shown (its id, data and state callback). */
interface MapLabel {
    interface State
}

/** What a map label shows. */
class LabelData
