/*
 * Records the application context during androidx.startup initialization and exposes it through a
 * companion getter; it runs only after DomainInitializer has been created.
 */
package com.calrarex.telsanix_client_core

import android.content.Context
import androidx.startup.Initializer
import com.calrarex.domain.DomainInitializer

class AppCoreInitializer : Initializer<AppCoreInitializer.Companion> {
    override fun create(
        context: Context
    ): Companion {
        return Companion
            .also {
                // Storing applicationContext keeps any passed Activity context from being held;
                // getAppContext throws before this runs.
                appContext = context.applicationContext
            }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Makes the startup library create DomainInitializer before this initializer.
        return listOf(DomainInitializer::class.java)
    }

    companion object {
        private lateinit var appContext: Context

        fun getAppContext(): Context {
            return appContext
        }
    }
}
