/*
 * Holds two mutable flags, enabled and visible, with no behaviour attached.
 */
package unnamed

class ToggleState(var enabled: Boolean, var visible: Boolean)
