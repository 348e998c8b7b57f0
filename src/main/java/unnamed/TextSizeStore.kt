/*
 * Holds the chosen text size in memory and in a private preferences file. load reads it at start
 * and publishes it on sizes. saveTextSizeCoroutine commits whatever is staged on the shared editor
 * and then publishes savedSize, so both must be set before it runs. setup stores the size bounds,
 * which stay 0 until it runs.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's text size: the one saved in the app's preferences (null = the system's), and the
 * bounds set up at start that the sizes are computed from.
 */
object TextSizeStore {
    private const val KEY = "DefaultTextSizesProvider::savedSize"

    val sizes = MutableStateFlow<TextSize?>(null)

    var savedSize: TextSize? = null

    val saved: TextSize? get() = savedSize

    var minSize = 0f
    var maxSize = 0f

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val sharedPreferences: SharedPreferences by lazy {
        CoreAndroidExtensionsInitializer.appContext.getSharedPreferences("text_sizes", Context.MODE_PRIVATE)
    }

    /** Changes waiting for saveTextSizeCoroutine to write them. */
    val preferences: SharedPreferences.Editor by lazy { sharedPreferences.edit() }

    fun setup(minSize: Float, maxSize: Float) {
        this.minSize = minSize
        this.maxSize = maxSize
    }

    /** Reads the saved size; an unknown name counts as none. */
    fun load() {
        // Example: a saved "XL" gives TextSize.XL; nothing saved, or a name that matches no
        // constant, gives null.
        savedSize = sharedPreferences.getString(KEY, null)?.let { name -> TextSize.values().firstOrNull { it.name == name } }
        sizes.value = savedSize
    }
}

/** Writes the pending change of the saved size and publishes it. */
internal fun saveTextSizeCoroutine() {
    // commit writes to storage before returning, so the new size is published only after it is
    // stored.
    TextSizeStore.preferences.commit()
    TextSizeStore.sizes.value = TextSizeStore.savedSize
}
