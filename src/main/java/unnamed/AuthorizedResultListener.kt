/*
 * Reacts to a fragment result by checking that the bundle holds a VoidResult under
 * SUCCESSFULLY_AUTHORIZED, throwing IllegalStateException otherwise, then calls start on the
 * fragment's view model.
 */
package unnamed

import android.os.Bundle

import telsanix.all.ui.StartFragment

class AuthorizedResultListener(
	private val fragment: StartFragment
) : ResultListener2 {
	override fun onFragmentResult(bundle: Bundle, requestKey: String) {
		if (bundle.getParcelable<VoidResult>("SUCCESSFULLY_AUTHORIZED") == null)
			throw IllegalStateException("Fragment result value with key SUCCESSFULLY_AUTHORIZED is null or is not void result")
		with(fragment) {
			viewModel.start()
		}
	}
}
