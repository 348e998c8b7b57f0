/*
 * Reads the system connectivity service through the app context held by
 * CoreAndroidExtensionsInitializer and reports whether the active network is connected.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/** Whether the device has a connected network now, as the system's ConnectivityManager reports it. */
@Suppress("DEPRECATION")
fun isNetworkConnected(): Boolean {
    val manager = CoreAndroidExtensionsInitializer.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the safe call gives null, and null reads as false.
    return manager.activeNetworkInfo?.isConnected == true
}
