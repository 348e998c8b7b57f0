/*
 * Gives global access to the application context and its AppComponent.
 */
package unnamed

import android.content.Context
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/** The application's context and its dependency container, as the Application stored them. */
object AppHolder {
    fun context(): Context = CoreAndroidExtensionsInitializer.appContext

    /**
     * The cast throws if the stored component is not an AppComponent.
     */
    fun component(): AppComponent = CoroutineScopes.applicationComponent as AppComponent
}
