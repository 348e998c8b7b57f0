/*
 * Renders the payment-methods state's title as bold text using titleStyle.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ContentTitleLambda(state: PaymentMethodsViewModel.State) {
    Text(text = state.title, style = titleStyle(bold = true))
}
