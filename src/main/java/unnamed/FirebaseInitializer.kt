/*
 * Starts Firebase when constructed and tags the user properties with the selected firm and, if
 * known, the account phone. A failure anywhere in that setup is caught and logged locally instead
 * of propagating out of the constructor, and in release builds it is also reported remotely in the
 * background. After setup, the class supplies push tokens in two ways: a stream of new tokens from
 * the messaging service, and a suspending fetch of the current token.
 */
package unnamed

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import telsanix.all.TelsaNixFirebaseMessagingService

class FirebaseInitializer(
    private val accountService: AccountService,
    application: Application,
    private val appModuleInfo: AppModuleInfo,
    private val firmsService: FirmsService,
) : TokenProvider {
    /**
     * Background scope used only for the remote failure report.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        runCatching {
            FirebaseApp.initializeApp(application)

            // With no selected firm, no properties are set, not even the phone, because the phone
            // is set only inside the firm block.
            val vj = firmsService.getSelectedFirm()

            vj?.let { firm ->
                UserProperties.setProperty(UserProperties.UserPropertyKeys.FirmId, firm.id)
                UserProperties.setProperty(UserProperties.UserPropertyKeys.ServiceId, firm.serviceId)
                val account = accountService.accountState.value
                // The phone is read once from the current account state, so a missing account or
                // phone leaves that property unset.
                account?.phone?.let { phoneNumber ->
                    UserProperties.setProperty(UserProperties.UserPropertyKeys.PhoneNumber, phoneNumber)
                }
            }
        }.onFailure { exception ->
            Logger.error("Exception during firebase initialization: $exception")
            // Only this build type reports the failure remotely
            if (appModuleInfo.buildType == AppModuleInfo.BuildType.RELEASE) {
                scope.launch {
                    try {
                        // The catch swallows any error from the remote log call, so a failed
                        // report stays silent.
                        AddressParserRequests.log("Exception during firebase initialization: $exception on ${appModuleInfo.appName} application. Version: ${appModuleInfo.versionName}.")
                    } catch (th: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Returns the shared flow held by the messaging service, so every caller reads the same new
     * tokens.
     */
    override fun tokenFlow(): Flow<String> {
        return TelsaNixFirebaseMessagingService.tokenChannel
    }

    /**
     * Suspends until the Firebase token task completes and resumes through the success or failure
     * listener. No cancellation handler is registered, so cancelling the caller leaves the task
     * running.
     */
    suspend override fun fetchToken(): String = suspendCancellableCoroutine { continuation ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener(ResumeOnSuccessListener(continuation))
                .addOnFailureListener(ResumeOnFailureListener(continuation))
    }


}
