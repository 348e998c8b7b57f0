/*
 * Extension helpers on Context for resources, system services and launching other screens.
 * Resource lookups that can return null throw a RuntimeException instead. The intent launchers
 * handle failure in different ways: some let exceptions reach the caller, openMarketPage falls
 * back to a web link and then a toast, and shareText and openUri pass any exception to
 * ErrorReporter.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Toast

import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import java.util.Locale

import telsanix.taxi.isq.R

fun Context.dialPhone(phone: String) {
    // ACTION_DIAL only opens the dialer with the number filled in. Nothing is caught here, so a
    // device without a dialer throws to the caller.
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
}

fun Context.getColorInt(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.getColorStateListOrThrow(colorRes: Int): ColorStateList {
    return ContextCompat.getColorStateList(this, colorRes) ?: throw RuntimeException("Can not create color state list. Color res: $colorRes")
}

fun Context.dimenToDp(dimenRes: Int): Float {
    // The dimension is read in pixels from this context but divided by the application context's
    // density. For example, 48 px at density 3.0 gives 16.
    return resources.getDimension(dimenRes) / CoreAndroidExtensionsInitializer.appContext.resources.displayMetrics.density
}

fun Context.getDrawableOrThrow(drawableRes: Int): Drawable {
    return ContextCompat.getDrawable(this, drawableRes) ?: throw RuntimeException("Invalid drawable resId: $drawableRes")
}

fun Context.loadIosTypeface(): Typeface =
    ResourcesCompat.getFont(this, R.font.ios_text) ?: throw RuntimeException("Can not create font. Font res: 2131230720")

fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)

/** The context of the holder's row view. */
val androidx.recyclerview.widget.RecyclerView.ViewHolder.context: Context get() = itemView.context

fun Context.getScreenSize() = PixelSize(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)

fun Context.getLocale(): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    // From API 24 the first entry of the locale list is the primary locale. Older releases expose
    // only the single locale field.
    resources.configuration.locales[0]
} else {
    resources.configuration.locale
}

fun Context.getVibrator(): Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    // From API 31 the vibrator is reached through VibratorManager.
    val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
    vibratorManager.defaultVibrator
} else {
    getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
}

fun Context.openMarketPage(packageName: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (ex: ActivityNotFoundException) {
        try {
            val link = "https://play.google.com/store/apps/details?id=$packageName"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (ex: Exception) {
            Toast.makeText(this, "Failed to start open market page", Toast.LENGTH_SHORT).show()
        }
    }
}

fun Context.openAppSettings() {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // A package URI built from this app's own package name opens the settings screen for this app.
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

fun Context.shareText(text: String) {
    try {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(intent)
    } catch (e: Exception) {
        // Failures are reported, not thrown, so callers get no signal that sharing did not start.
        ErrorReporter.Default.reporter.report(e)
    }
}

fun Context.openUri(uri: Uri?, packageName: String?) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (packageName != null) {
            // With a null packageName the system may pick any matching app; otherwise only that
            // package may handle the intent.
            intent.setPackage(packageName)
        }
        startActivity(intent)
    } catch (e: Exception) {
        ErrorReporter.Default.reporter.report(e)
    }
}

val Context.layoutInflater: LayoutInflater
    /**
     * The JvmName keeps this getter's JVM signature apart from the getLayoutInflater() extension
     * above, which would otherwise clash.
     */
    @JvmName("layoutInflaterOf") get() = getLayoutInflater()
