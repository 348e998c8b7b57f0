/*
 * Declares the login-code request. countdown and attempts are state flows that observers read, and
 * requestPassword reports failures through the Error types. A Response error carries the server's
 * message, with a null message turned into an empty string. A Local error is made without a server
 * call, and Unknown is the one for an unsupported request type.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * Asks the firm's server for a login password (code) by SMS or call, at most once in a countdown;
 * requestType 1 is SMS, 2 a call.
 */
interface PasswordRequestService {
    /** Seconds until another code may be requested (0 or less: now). */
    val countdown: StateFlow<Int>

    /** How many codes were sent. */
    val attempts: StateFlow<Int>

    suspend fun requestPassword(requestType: Int, phone: String): ApiResult<Boolean>

    sealed class Error {
        /** The server refused the request; message is its reason. */
        open class Response(val message: String) : Error()

        /** Too many codes asked for the phone (call_exceed, send_sms_exceed). */
        class LimitExceeded(message: String?) : Response(message.orEmpty())

        /** The firm does not send codes this way, or the countdown still runs. */
        class NotAllowed(message: String?) : Response(message.orEmpty())

        /** Refused here, without asking the server. */
        open class Local(val message: String) : Error()

        /** A request type other than SMS or call. */
        object Unknown : Local("Unknown password request type")
    }
}
