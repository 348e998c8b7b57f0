package unnamed

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.StateFlow

/** Paying for a ride with Google Pay. */
interface GooglePayService {
    /** Whether Google Pay can be offered as a payment method. */
    fun availability(): StateFlow<Boolean>

    /** Asks Google Pay for a payment token for amount. */
    suspend fun requestPay(amount: Double): ApiResult<String>

    /** Attaches the service to the activity that shows the Google Pay sheet. */
    fun bind(activity: Activity)

    /** The Google Pay sheet's result, passed on by the activity. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
