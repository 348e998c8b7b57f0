/*
 * Provides one shared no-argument callback that does nothing when invoked.
 */
package telsanix.all.ui.main_screen.main_app

object UnitLambda : () -> Unit {
    override fun invoke() {}
}
