/*
 * Implements KeyValueStore2 over SharedPreferences, keeping the interface's parameter order and
 * adding key-first overloads. Every write goes through apply, so it updates memory at once and
 * reaches disk in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/**
 * The app's key-value settings (CoroutineBuilders.settings()), kept in the SharedPreferences file
 * [name] of the running application. The OrNull getters give null for a key never written.
 */
class KeyValueStorage(private val name: String) : KeyValueStore2 {
    private val preferences: SharedPreferences
        get() = CoreAndroidExtensionsInitializer.appContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getString(p0: String): String? = preferences.getString(p0, null)

    fun getStringOrNull(key: String): String? = getString(key)

    /**
     * contains separates a key that was never written from a stored 0: a never-written key gives
     * null, and after putInt("count", 0) it gives 0. A key that holds another type makes getInt
     * throw ClassCastException.
     */
    override fun getInt(p0: String): Int? = if (preferences.contains(p0)) preferences.getInt(p0, 0) else null

    fun getIntOrNull(key: String): Int? = getInt(key)

    override fun getBoolean(p0: String): Boolean? = if (preferences.contains(p0)) preferences.getBoolean(p0, false) else null

    fun getBooleanOrNull(key: String): Boolean? = getBoolean(key)

    /**
     * The interface puts the value before the key; the overload below takes them key first.
     */
    override fun putInt(p0: Int, p1: String) = preferences.edit().putInt(p1, p0).apply()

    fun putInt(key: String, value: Int) = putInt(value, key)

    override fun putString(p0: String, p1: String) = preferences.edit().putString(p0, p1).apply()

    override fun putBoolean(p0: String, p1: Boolean) = preferences.edit().putBoolean(p0, p1).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()

    override fun clear() = preferences.edit().clear().apply()
}
