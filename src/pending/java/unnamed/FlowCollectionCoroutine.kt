/*
 * Coroutine body that collects the flag flow through repeatOnLifecycle, on what fragment.y()
 * returns. Collection starts each time the lifecycle reaches lifecycleState and is cancelled when
 * the lifecycle falls below it.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

import telsanix.client.main.MainFragment

class FlowCollectionCoroutine(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<Boolean>,
    private val mainFragment: MainFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val ur = fragment.y()
        val g = lifecycleState
        val a1 = LifecycleCollectionCoroutine(flow, mainFragment)
        // Suspends until the lifecycle is destroyed, relaunching the collector on each re-entry.
        ur.repeatOnLifecycle(g, a1)
    }
}
