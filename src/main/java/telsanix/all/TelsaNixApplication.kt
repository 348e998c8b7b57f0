/*
 * Sets up process-wide state once, in the main process only. It builds one AppComponent and hands
 * it to every feature holder and to CoroutineScopes, registers the map plugin, loads the interface
 * texts synchronously and starts metrics. Other processes of the app return before any of this
 * runs. TelsaNixAppActivity later reads the component and the accountService stored here.
 */
package telsanix.all

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Process
import com.calrarex.appconfig.consumer.internal.ResourcesClientImpl
import com.calrarex.universalmaps.core.UniversalMapsSDK
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import unnamed.AccountService
import unnamed.AppComponent
import unnamed.AppModuleInfo
import unnamed.ApplicationHolder
import unnamed.AuthComponentHolder
import unnamed.ChatComponentHolder
import unnamed.CoroutineScopes
import unnamed.EndpointProvider
import unnamed.LocaleConfig
import unnamed.LocalResourcesClient
import unnamed.MapComponentHolder
import unnamed.MapPlugin
import unnamed.NotificationComponentHolder
import unnamed.OrderComponentHolder
import unnamed.PaymentComponentHolder
import unnamed.ProfileComponentHolder
import unnamed.ResourcesContainer
import unnamed.SettingsComponentHolder
import unnamed.TextSizesProvider
import unnamed.YandexMetricaInitializer
import telsanix.taxi.isq.R

open class TelsaNixApplication : Application(), ApplicationHolder.ApplicationInfoProvider {
    /**
     * Read from resources on each access; logoBitmap likewise decodes a new bitmap on every read.
     */
    override val appName: String
        get() = resources.getString(R.string.app_name)

    override val logoBitmap: Bitmap
        get() = BitmapFactory.decodeResource(resources, R.drawable.logo_new)

    override val appContext: Context
        get() = applicationContext

    lateinit var accountService: AccountService

    lateinit var yandexMetricaInitializer: YandexMetricaInitializer

    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()

        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses

        // If runningAppProcesses is null or has no entry for this pid, processName is null, which
        // fails the check below and skips all setup.
        val processName = runningAppProcesses?.firstOrNull { it?.pid == Process.myPid() }?.processName

        // Initialize only in the main process
        if (processName != this.packageName) {
            return
        }

        // Held weakly, so ApplicationHolder alone does not keep the Application reachable.
        ApplicationHolder.application = WeakReference(this)

        // The string "58" parses to 58, so the -1 fallback applies only if the literal is not
        // numeric.
        LocaleConfig.session = AppModuleInfo(packageName, "58".toIntOrNull() ?: -1)

        val appComponent = AppComponent(this, LocaleConfig.session)

        // Every holder gets the same instance, so all features share one set of providers.
        AuthComponentHolder.component = appComponent
        OrderComponentHolder.component = appComponent
        PaymentComponentHolder.component = appComponent
        ProfileComponentHolder.component = appComponent
        ChatComponentHolder.component = appComponent
        SettingsComponentHolder.component = appComponent
        NotificationComponentHolder.component = appComponent
        MapComponentHolder.component = appComponent
        CoroutineScopes.applicationComponent = appComponent

        val mapPlugin = MapPlugin(this)

        UniversalMapsSDK.application = this

        // Skips the add when a plugin with the same id is already registered, so this path never
        // puts a second plugin with that id in the list.
        if (UniversalMapsSDK.plugins.none { it.id == mapPlugin.id }) {
            UniversalMapsSDK.plugins.add(mapPlugin)
        }

        // Read back from CoroutineScopes rather than reusing the local variable; both refer to the
        // component assigned above.
        val appComponentTp = CoroutineScopes.applicationComponent as AppComponent

        accountService = appComponentTp.accountServiceProvider.get()
        val appModuleInfo = appComponentTp.appModuleInfo
        // The interface texts: from the app-config server, else the copy saved from it last time,
        // else the bundled resources (the server gets 3 s; a refused connection fails at once).
        ResourcesContainer.resourcesClient = ResourcesClientImpl(EndpointProvider.appConfigUrl, emptyMap())
        ResourcesContainer.localResourcesClient = LocalResourcesClient(this)
        ResourcesContainer.projectId = appModuleInfo.projectId
        ResourcesContainer.currentVariant = appModuleInfo.moduleName
        // Blocks onCreate until loading finishes, so later startup code and the first screen find
        // the texts already in place.
        runBlocking { ResourcesContainer.load() }
        this.yandexMetricaInitializer = YandexMetricaInitializer(appComponentTp.application, appModuleInfo)
        // The activity's attachBaseContext later calls load() on this same store.
        TextSizesProvider.store.setup(16.0f, 1.5f)

        // Runs last, after the initializer has received the module info.
        yandexMetricaInitializer.initYandexMetrica()
    }

    override fun onInitialized() {
    }

    override fun onTerminated() {
    }
}
