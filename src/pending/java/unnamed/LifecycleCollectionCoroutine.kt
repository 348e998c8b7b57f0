/*
 * Collects the Boolean flow until cancelled and hands each emission to a FlagCollector bound to
 * the fragment.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

import telsanix.client.main.MainFragment

class LifecycleCollectionCoroutine(
    private val flow: Flow<Boolean>,
    private val mainFragment: MainFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val wj = flow
        val a1 = FlagCollector(mainFragment)
        wj.collect(a1)
    }
}
