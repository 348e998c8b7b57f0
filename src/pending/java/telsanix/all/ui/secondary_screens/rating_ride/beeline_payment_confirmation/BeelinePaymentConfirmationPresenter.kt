/*
 * Sends a confirmation code through the client, together with the stored token and the selected
 * position. On a true reply the view shows success and closes; on a failure it shows an error that
 * matches the exception. Dependencies are injected when the presenter is constructed. To send a
 * position other than 0, setSelectedPosition must be called before sendBeelinePass.
 */
package telsanix.all.ui.secondary_screens.rating_ride.beeline_payment_confirmation

import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import telsanix.all.TelsaNixApplication
import telsanix.taxi.isq.R
import unnamed.BeelineClient
import unnamed.BeelinePaymentConfirmationView
import unnamed.ErrorParser
import unnamed.MvpPresenter
import unnamed.Preferences
import unnamed.ResourcesManager
import unnamed.je

class BeelinePaymentConfirmationPresenter : MvpPresenter<BeelinePaymentConfirmationView>(), je {

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Stays 0 until setSelectedPosition is called. It is read when the IO block runs, not when
     * sendBeelinePass is called.
     */
    private var selectedPosition = 0

    @Inject
    lateinit var resManager: ResourcesManager
    @Inject
    lateinit var client: BeelineClient
    @Inject
    lateinit var prefManager: Preferences

    init {
        TelsaNixApplication.component().activityComponent().inject(this)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun sendBeelinePass(pass: String) {
        scope.launch {
            try {
                // The network call runs on the IO dispatcher. Execution resumes on Main before the
                // view is touched.
                val answer = withContext(Dispatchers.IO) {
                    client.sendBeelinePass(prefManager.getToken(), pass, selectedPosition).body()
                }

                // body() is nullable, so a null or false reply leaves the view unchanged and shows
                // no error.
                if (answer == true) {
                    view.showSuccess()
                    view.close()
                }
            } catch (e: Exception) {
                // Connection failures and timeouts each get their own message. HTTP errors are
                // parsed for a server code.
                when (e) {
                    is ConnectException -> view.showError(resManager.text(R.string.error_no_internet_connection))
                    is SocketTimeoutException -> view.showError(resManager.text(R.string.error_could_not_get_server_response))
                    is HttpException -> {
                        // If the parser gives null, error?.code() is null and the general message
                        // is shown.
                        val error = ErrorParser.parse(e)
                        // Server error code -7 is handled as an expired session; other codes and
                        // other exception types show a general error.
                        when (error?.code()) {
                            -7 -> view.showSessionExpired()
                            else -> view.showError(resManager.text(R.string.error_could_not_get_server_response))
                        }
                    }
                    else -> view.showError(resManager.text(R.string.error_could_not_get_server_response))
                }
            }
        }
    }
}
