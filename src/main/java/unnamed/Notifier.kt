/*
 * Shows a message as a short Toast through the app context from AppCoreInitializer.
 */
package unnamed

import android.widget.Toast
import com.calrarex.telsanix_client_core.AppCoreInitializer

/** Short messages to the user. */
object Notifier {
    fun show(message: String) {
        Toast.makeText(AppCoreInitializer.getAppContext(), message, Toast.LENGTH_SHORT).show()
    }
}
