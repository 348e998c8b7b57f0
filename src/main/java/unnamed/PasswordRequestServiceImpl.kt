/*
 * Requests a password by SMS or by call for the selected firm, and throttles repeat requests with
 * a countdown. requestPassword refuses while the countdown is above zero, then sends the request
 * and maps known server error codes to service errors. On success it increments attempts and
 * starts a countdown from 45 that a ticker lowers once per second.
 */
package unnamed

import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class PasswordRequestServiceImpl internal constructor(
    private val firmsService: FirmsService,
    private val accountService: AccountService
) : ServiceBase(), PasswordRequestService {
    companion object {
        private val nonDigitPattern = "[\\D]".toRegex()
    }

    private var countdownJob: Job? = null

    override val countdown: MutableStateFlow<Int> = MutableStateFlow(0)

    val canRequest: MutableStateFlow<Boolean> = MutableStateFlow(true)

    override val attempts = MutableStateFlow(0)

    private suspend fun sendPasswordRequest(requestType: Int, phone: String): ApiResult<PassRequestKeyMessageApiModel> {
        val firm = firmsService.getSelectedFirm() ?: error("Selected firm must present to work with password request. Check your design.")

        val ip = firm.ip.toString()
        val firmId = firm.id.toString()
        // Removes every non-digit and adds a leading plus, so "8 (900) 123" becomes "+8900123".
        val phone = "+" + phone.replace(nonDigitPattern, "")

        // The request hash combines md5 digests of the normalized phone and the firm ip with their
        // raw values.
        val hash = "${phone.md5}${ip.md5}$ip${phone.md5}$phone".md5

        try {
            // Type 1 requests an SMS and type 2 a call; any other value returns Unknown without
            // calling the API.
            return when (requestType) {
                1 -> ApiResult(PasswordApi.requestSmsPassword(phone, ip, firmId, hash))
                2 -> ApiResult(PasswordApi.requestCallPassword(phone, ip, firmId, hash))
                else -> return PasswordRequestService.Error.Unknown.toErrorResult()
            }
        } catch (e: Exception) {
            return e.toFailureResult()

        }
    }

    private suspend fun startRequestCountdownTimer() {
        // If a countdown is already running, it is left as it is and not restarted.
        if (countdown.value.orZero() > 0) return

        countdownJob?.cancel()
        countdown.emit(45)
        countdownJob = Ticker.startTimer(scope, 1000L, 1000L, "passwordRequestCountdown") {
            // Each tick lowers the value by one; once the value is at or below zero, the job is
            // cancelled.
            if (countdown.value.orZero() <= 0) countdownJob?.cancel()
            countdown.emit(countdown.value.orZero() - 1)
        }
    }

    override suspend fun requestPassword(requestType: Int, phone: String): ApiResult<Boolean> {
        if (countdown.value.orZero() > 0) return PasswordRequestService.Error.NotAllowed("Wait for delay end").toErrorResult()

        sendPasswordRequest(requestType, phone).apply {
            checkError()?.let { return it.toErrorResult() }

            (requireData() ?: return ApiError.NoData.toErrorResult()).apply {
                when(errorCode) {
                    "call_exceed", "send_sms_exceed" -> return PasswordRequestService.Error.LimitExceeded(message).toErrorResult()
                    "not_allowed_for_firm" -> return PasswordRequestService.Error.NotAllowed(message).toErrorResult()
                }

                attempts.emit(attempts.value.orZero().inc())
                startRequestCountdownTimer()
            }
        }

        return ApiResult(true)
    }

}
