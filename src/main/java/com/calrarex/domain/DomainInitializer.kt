/*
 * Captured by androidx.startup after CoreAndroidExtensionsInitializer, the application context
 * goes into a companion property that domain code reads later.
 */
package com.calrarex.domain

import android.content.Context
import androidx.startup.Initializer
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

public class DomainInitializer : Initializer<DomainInitializer.Companion> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            CoreAndroidExtensionsInitializer::class.java
        )
    }

    override fun create(context: Context): Companion {

        application = context.applicationContext

        return Companion
    }

    public companion object {
        /**
         * Reading this before create has run throws UninitializedPropertyAccessException.
         */
        public lateinit var application: Context
            private set
    }
}
