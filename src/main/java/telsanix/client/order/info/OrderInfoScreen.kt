/*
 * Lays out the ride info screen. The OrderInfo card fills the space above a row of five rating
 * stars and, when lastRideDeletion is set, a delete action. The card's callbacks go through the
 * host fragment found from the view. Closing navigates up, and after deleting the last ride it
 * first posts a result. Blocking calls the view model, and alerts open through AlertFragment.
 */
package telsanix.client.order.info

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.findFragment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.fragment.findNavController
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R
import unnamed.ActionText
import unnamed.DriverManagement
import unnamed.EmptyParcelable
import unnamed.OrderInfo
import unnamed.RatingViewModel
import unnamed.OpenSupportNavigation
import unnamed.SingleDriverViewModel
import unnamed.body
import unnamed.translations

/**
 * The ride info: the card, its rating stars and, where allowed, the deletion. Help opens the
 * support graph's help topics for the ride (OpenSupportNavigation).
 */
@Composable
fun OrderInfoScreen(orderInfoViewModel: OrderInfoViewModel, ratingViewModel: RatingViewModel) {
    // findFragment searches up from the composition's view, so this screen must be shown inside an
    // OrderInfoHostFragment's view.
    val host = LocalView.current.findFragment<OrderInfoHostFragment>()
    // Built through viewModel for this order's id, so it is kept in the current view model store
    // and reused across recompositions.
    val singleDriver = viewModel { SingleDriverViewModel(DriverManagement, orderInfoViewModel.order.id) }
    val stars by ratingViewModel.stars.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.weight(1f)) {
            // onClose posts the deletion result before navigating up, so the opener has it when
            // the screen leaves. The bundle holds only an EmptyParcelable under the request key's
            // own string.
            OrderInfo(
                viewModel = orderInfoViewModel,
                singleDriverManagementViewModel = singleDriver,
                onClose = { result ->
                    if (result.isLastRideDeleted) host.parentFragmentManager.setFragmentResult(
                        "InfoAboutOrderFragment::RESULT", Bundle().apply { putParcelable("InfoAboutOrderFragment::RESULT", EmptyParcelable()) })
                    host.findNavController().navigateUp()
                },
                onHelpClick = OpenSupportNavigation(host),
                onBlackClick = { orderInfoViewModel.blackList() },
                onShowAlert = { message -> AlertFragment.show(host, R.id.action_infoAboutOrderFragment_to_alertFragment, message) },
            )
        }
        Row(modifier = Modifier.padding(16.dp)) {
            (1..5).forEach { value ->
                Text(if (value <= stars) "★" else "☆", modifier = Modifier.clickable { ratingViewModel.rate(value) }.padding(4.dp), style = TextStyle.body(FontWeight.Bold))
            }
        }
        if (orderInfoViewModel.lastRideDeletion) {
            ActionText(text = translations().text("deleteRide"), onClick = { orderInfoViewModel.deleteRide() })
        }
    }
}
