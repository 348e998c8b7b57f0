package unnamed

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

object CoroutineUtils {
    /** Collects collect.flow in scope, running its action for each value. */
    fun <T> launchIn(collect: CollectFlow<T>, scope: CoroutineScope): Job =
        scope.launch { collect.flow.collect { collect.action(it) } }

    /** flow's values, each let through only after timeoutMillis without a newer one. */
    @OptIn(FlowPreview::class)
    fun <T> debounce(flow: Flow<T>, timeoutMillis: Long): Flow<T> = flow.debounce(timeoutMillis)

    /** The holder of the container the main screen's features reach (its component). */
    @Suppress("UNUSED_PARAMETER")
    fun componentHolder(fragment: Fragment): MapComponentHolder = MapComponentHolder

    /** The holder of the promotions' component (the edit sheet's factory). */
    @Suppress("UNUSED_PARAMETER")
    fun getComponent(fragment: Fragment): PromoActionsComponentHolder = PromoActionsComponentHolder

    /** The promotions' component (the invited friends' factory). */
    @Suppress("UNUSED_PARAMETER")
    fun component(fragment: Fragment): PromoActionsComponent = AppHolder.component().promoActionsComponent
}
