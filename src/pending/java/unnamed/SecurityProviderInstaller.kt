/*
 * Runs a Google Play services API task that yields a ProviderRecord and reports the outcome to
 * callback. If the availability check returns 0, the task is built and executed. Otherwise an
 * already failed task carrying an ApiException is used. Either way, the task is chained through
 * HelperContinuation and watched by a listener. The listener stays in listeners until its task
 * completes.
 */
package unnamed

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

class SecurityProviderInstaller : ProviderInstaller {
    val lock = Any()        // Guards listeners.

    val listeners = ArrayList<OnCompleteListener<ProviderRecord>>()
    override fun installIfNeeded(context: Context, callback: InstallCallback) {
        val helper = GoogleApiHelper(context)
        val api = helper.api
        val call = if (api.availability.checkAvailability(api.context, 212800000) == 0) {
            val builder = ApiTaskCall.Builder<Any?, ProviderRecord>()
            builder.features = arrayOf(ProviderFeatures.FEATURE)
            builder.remoteCall = ApiRemoteCall(1, api)
            builder.autoResolveMissingFeatures = false
            builder.methodKey = 27601
            api.execute(0, builder.build())
        } else {
            TaskResults.forException(ApiException(Status(17, null)))
        }
        val resultTask = call.continueWithTask(HelperContinuation(5, helper))
        val listener = object : OnCompleteListener<ProviderRecord> {
            override fun onComplete(task: Task<ProviderRecord>) {
                // Removal happens first, so listeners holds only listeners whose task has not
                // finished.
                synchronized(lock) { listeners.remove(this) }
                if (task.isSuccessful()) {
                    val updateSource: UpdateSource
                    // Source 1 maps to APP, 2 to DEVELOPER, and any other value to UNKNOWN.
                    updateSource = when (task.getResult().source) {
                        1 ->
                            UpdateSource.APP

                        2 ->
                            UpdateSource.DEVELOPER

                        else -> UpdateSource.UNKNOWN
                    }
                    callback.onSuccess(task.getResult().id, updateSource)
                } else {
                    val e = task.getException()
                    callback.onFailure(e)
                }
            }
        }
        // The listener is added under lock before it is attached, so a task that completes at once
        // still finds it to remove.
        synchronized(lock) { listeners.add(listener) }
        resultTask.addOnCompleteListener(listener)
    }
}
