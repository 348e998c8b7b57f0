/*
 * Stores the application context in the companion, attaches it to ContextProvider and returns the
 * companion as the result. DomainInitializer is listed as its dependency.
 */
package telsanix.client.core

import android.content.Context
import unnamed.ContextProvider
import unnamed.Initializer
import telsanix.client.domain.DomainInitializer

class AppCoreInitializer : Initializer<AppCoreInitializer.AppContextHolder> {
    override fun initialize(context: Context): AppContextHolder {
        AppContextHolder.appContext = context.applicationContext
        ContextProvider.provider.attach(AppContextHolder.appContext)
        return AppContextHolder
    }

    companion object AppContextHolder {
        /**
         * Reading this before initialize runs throws, as with any lateinit.
         */
        lateinit var appContext: Context
            private set
    }

    override fun getDependencies(): List<Class<out Initializer<*>>> = listOf(DomainInitializer::class.java)
}
