/*
 * A global holder for the running application and its notification helper.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** The running application, and what it tells about itself. */
object ApplicationHolder {
    /**
     * Null until it is set, and get() on it can return null once the application has been
     * collected.
     */
    var application: WeakReference<Application>? = null

    /** Posts a message as a notification (NotificationHelper). */
    fun send(title: String, text: String) = NotificationHelper.show(title, text)

    /**
     * What the application must expose: its name, logo and context, plus start and end callbacks.
     */
    interface ApplicationInfoProvider {
        val appName: String
        val logoBitmap: Bitmap
        val appContext: Context

        fun onInitialized()

        fun onTerminated()
    }
}
