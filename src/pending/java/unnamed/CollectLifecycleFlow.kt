package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// Collects the flow whenever the fragment's view lifecycle is at least in the given state
suspend inline fun <T> collectFlowWithLifecycle(
    fragment: Fragment,
    lifecycleState: Lifecycle.State,
    flow: Flow<T>,
    crossinline collector: suspend (T) -> Unit
) {
    // repeatOnLifecycle cancels collection when the view lifecycle drops below the state and
    // restarts it on return. viewLifecycleOwner throws if the view does not exist.
    fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) { flow.collect { collector(it) } }
}
