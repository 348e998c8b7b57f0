/*
 * Stores the application context in a process-wide property when androidx.startup calls create,
 * then copies four endpoint URLs from string resources into EndpointProvider. AppContextHolder is
 * the result returned, and it only reads that property back.
 */
package com.calrarex.coremobile

import android.content.Context
import androidx.startup.Initializer
import telsanix.taxi.isq.R
import unnamed.EndpointProvider

/**
 * Автоматически инициализирует [appContext] при запуске приложения
 */
@Suppress("unused")
class CoreAndroidExtensionsInitializer : Initializer<CoreAndroidExtensionsInitializer.AppContextHolder> {
    companion object {
        val contextHolder = AppContextHolder
        lateinit var appContext: Context
            private set
    }

    override fun create(context: Context): AppContextHolder {
        // Must run before the resource reads below, because they reach the context through
        // AppContextHolder and an unset lateinit property throws.
        appContext = context.applicationContext

        // Адреса каталога фирм и парсера адресов берём из ресурсов приложения
        EndpointProvider.directoryUrl = AppContextHolder.getAppContext().getString(R.string.firm_directory_url)
        EndpointProvider.addressParserUrl = AppContextHolder.getAppContext().getString(R.string.address_parser_url)
        EndpointProvider.clientProxyUrl = AppContextHolder.getAppContext().getString(R.string.client_proxy_url)
        EndpointProvider.appConfigUrl = AppContextHolder.getAppContext().getString(R.string.appconfig_url)

        return contextHolder
    }

    object AppContextHolder {
        fun getAppContext(): Context {
            return appContext
        }
    }

    /**
     * No dependencies are declared, so this initializer does not wait for any other initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
