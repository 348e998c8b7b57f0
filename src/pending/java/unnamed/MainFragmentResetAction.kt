/*
 * An action that, when invoked, switches the main fragment to its first page, index 0.
 */
package unnamed

import telsanix.client.main.MainFragment

class MainFragmentResetAction(private val mainFragment: MainFragment) : Function0<Unit> {
	override fun invoke() =
			with(mainFragment) { selectPage(0) }
}
