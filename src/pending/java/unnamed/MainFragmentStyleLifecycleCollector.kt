/*
 * Applies font-size maps from a flow to the main fragment's text views, restarting collection each
 * time the view lifecycle reaches the given state. Each text takes the size for one FontSize key,
 * passed through toFloatOrZero.
 */
package unnamed

import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

class MainFragmentStyleLifecycleCollector(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val stylesFlow: Flow<Map<FontSize, Float>>,
    private val mainFragment: MainFragment
) {
    suspend fun collectStyles() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            stylesFlow.collect { styles ->
                mainFragment.binding().primaryText.textSize = styles[FontSize.M].toFloatOrZero()
                // The order panel's top and bottom texts share the M size with the primary text.
                mainFragment.orderPanelBinding().topText.textSize = styles[FontSize.M].toFloatOrZero()
                mainFragment.orderPanelBinding().bottomText.textSize = styles[FontSize.M].toFloatOrZero()
                mainFragment.binding().titleText.textSize = styles[FontSize.L].toFloatOrZero()
                mainFragment.durationBinding().durationText.textSize =
                    styles[FontSize.XS].toFloatOrZero()
                // The points panel receives the whole map and applies its own sizes.
                mainFragment.pointsPanel().applyTextSizes(styles)
                mainFragment.captionBinding().captionText.textSize = styles[FontSize.XS].toFloatOrZero()
                mainFragment.binding().firstPointView.apply {
                    // The address text is one unit above M, so an M of 14 gives 15; the hint text
                    // below is S plus 1.5.
                    binding.addressText.textSize = styles[FontSize.M].toFloatOrZero() + 1f
                    binding.detailsText.textSize = styles[FontSize.M].toFloatOrZero()
                    binding.hintText.textSize = styles[FontSize.S].toFloatOrZero() + 1.5f
                }

                // Only CarClassCard children are resized, and cards added after an emission keep
                // their old sizes until the next map arrives.
                mainFragment.orderPanelBinding().carClassesView.itemsContainer.children
                    .filterIsInstance<CarClassCard>()
                    .forEach { card ->
                        card.cores.forEach { core ->
                            core.captionText.textSize = styles[FontSize.XS].toFloatOrZero()
                            core.nameText.textSize = styles[FontSize.S].toFloatOrZero()
                        }
                    }
                mainFragment.binding().pointsView.applyTextSizes(styles)
            }
        }
    }
}
