/*
 * Holds a single on/off flag, which is off until set.
 */
package unnamed

class ToggleState {
    var enabled: Boolean = false
}
