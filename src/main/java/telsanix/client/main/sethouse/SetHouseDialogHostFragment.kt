/*
 * Hosts the Compose SetHouseDialog inside NewOrderTheme, driven by a SetHouseViewModel built from
 * the new-order service. onCreateView assigns the service before the content first reads the view
 * model.
 */
package telsanix.client.main.sethouse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.DimensionUtils
import unnamed.NewOrderService
import unnamed.ServiceLocator
import unnamed.SetHouseViewModel

class SetHouseDialogHostFragment : Fragment() {
    private lateinit var newOrderService: NewOrderService
    /**
     * viewModels is lazy, so this factory reads newOrderService only on first access to viewModel,
     * which happens inside setContent after the service is assigned; earlier access would hit an
     * uninitialized lateinit.
     */
    private val viewModel: SetHouseViewModel by viewModels {
        DimensionUtils.viewModelFactory {
            SetHouseViewModel(
                newOrderService
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            newOrderService = ServiceLocator.get(this@SetHouseDialogHostFragment).component.newOrderService.get()
            setContent {
                NewOrderTheme {
                    // collectAsState recomposes the dialog each time uiState emits a new value.
                    val uiState by viewModel.uiState.collectAsState()
                    SetHouseDialog(uiState, viewModel.searchAddress)
                }
            }
        }
    }

    companion object {
        const val INITIAL_TAB_INDEX = 0
    }
}
