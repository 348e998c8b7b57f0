/*
 * Hosts the pre-order screen as Compose content inside a fragment. Its PreOrderViewModel is scoped
 * to a lazily resolved owner, and the provider chain resolves that owner to this fragment itself.
 */
package telsanix.client.order.wishes.pre_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import unnamed.FlowUtils
import unnamed.PreOrderContent
import unnamed.PreOrderViewModel

class PreOrderFragment : Fragment() {
    /**
     * An unsynchronized lazy shared by the store and extras providers, so both read the same owner
     * once it is resolved.
     */
    private val owner = lazy(LazyThreadSafetyMode.NONE, PreOrderOwnerProvider(PreOrderFragmentProvider(this)))
    private val viewModel: PreOrderViewModel by createViewModelLazy(
        PreOrderViewModel::class,
        PreOrderViewModelStoreProvider(owner),
        PreOrderCreationExtrasProvider(owner),
        // the owner's default factory is the fallback
        PreOrderInitializerProvider ?: PreOrderFactoryProvider(this, owner)
    )
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // the theme has to be present before the content is set
        FlowUtils.uiComponent(this).theme!!.also {
            composeView.setContent {
                // The content gets the view model as its receiver, plus a back action that pops
                // the navigation stack through this view.
                with(viewModel) { PreOrderContent(PreOrderPopBackAction(composeView)) }
            }
        }
        return composeView
    }
}
