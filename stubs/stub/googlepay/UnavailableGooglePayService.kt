/*
 * Stand-in for the app's Google Pay service: play-services-wallet is not served here, so Google
 * Pay is never available and a payment request fails with an error saying so.
 */
package stub.googlepay

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.ApiResult
import unnamed.GooglePayService

class UnavailableGooglePayService : GooglePayService {
    private val available = MutableStateFlow(false)

    override fun availability(): StateFlow<Boolean> = available

    override suspend fun requestPay(amount: Double): ApiResult<String> =
        ApiResult.failure(IllegalStateException("Google Pay is not available in this build"))

    override fun bind(activity: Activity) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
