/*
 * Initializer that saves the application context in a companion property and returns one shared
 * Marker. getSupportedInitializers lists CoreAndroidExtensionsInitializer.
 */
package telsanix.client.domain

import android.content.Context

import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

import unnamed.ComponentInitializer

class DomainInitializer : ComponentInitializer<DomainInitializer.Marker> {
    override fun initialize(context: Context): Marker {
        appContext = context.applicationContext
        return marker
    }

    class Marker

    override fun getSupportedInitializers(): List<Class<out ComponentInitializer<*>>> = listOf(
        CoreAndroidExtensionsInitializer::class.java
    )

    companion object {
        private val marker = Marker()
        // Null until initialize runs; only this class can set it.
        var appContext: Context? = null
            private set

    }
}
