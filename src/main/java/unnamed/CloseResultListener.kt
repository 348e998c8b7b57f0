/*
 * Handles a fragment result that must carry a "CLOSE" parcelable, then launches the start
 * fragment's view model orderStatusHandler in that view model's scope. A missing value throws
 * before anything launches.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import telsanix.all.ui.StartFragment

class CloseResultListener(val sf: StartFragment): ResultListener2{
    override fun onFragmentResult(bundle: Bundle, requestKey: String) {
        if (bundle.getParcelable<CloseResult>("CLOSE") == null) {
            throw IllegalStateException("Fragment result value with key CLOSE is null or is not void result")
        }
        val viewModel = sf.viewModel
        viewModel.viewModelScope.launch {
            viewModel.orderStatusHandler()
        }
    }
}
