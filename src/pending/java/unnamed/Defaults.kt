/*
 * Single shared mode holder. Its mode starts at Mode.Default and can be reassigned.
 */
package unnamed

object Defaults : ModeHolder {
	@JvmField
	var mode: Mode = Mode.Default
}
