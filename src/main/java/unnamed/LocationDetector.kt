/*
 * Reads the last cached location from the platform LocationManager, without requesting a new fix.
 * The result may therefore be old, or null when nothing is cached.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

/** The device's location as the nearest services look for it. */
object LocationDetector {
    /** The last known location (GPS, else network); null without the location permission or a fix. */
    fun detectLocation(): LatLng? {
        // The application context from AppHolder is used for both the permission check and the
        // system service.
        val context = AppHolder.context()
        // Either permission is enough; with coarse alone, a fix may come only from the network
        // provider.
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) return null
        // getSystemService may return null, which gives null here.
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // GPS is tried first and the network provider only when GPS gives nothing. An exception
        // from a provider counts as no location, so the next provider is still tried.
        val location = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstNotNullOfOrNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() } ?: return null
        return LatLng(location.latitude, location.longitude)
    }
}
