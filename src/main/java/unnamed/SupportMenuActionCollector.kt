/*
 * Handles support actions emitted by the view model: a call-to-dispatcher action passes its phone
 * number to context.dialPhone.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector

class SupportMenuActionCollector(private val context: Context) :
    FlowCollector<SupportViewModel.SupportAction> {
    override suspend fun emit(value: SupportViewModel.SupportAction) {
        when (value) {
            is SupportViewModel.SupportAction.CallToDispatcherAction -> context.dialPhone(value.phone)
        }
    }
}
