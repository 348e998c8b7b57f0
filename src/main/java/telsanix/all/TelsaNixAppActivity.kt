/*
 * Hosts the app's navigation activity. Before the base context is attached, it pulls services from
 * the application-wide AppComponent and swaps in a locale-adjusted context. In onCreate it fixes
 * the orientation, pipes keyboard events into screenState, feeds launch and later intent URIs to
 * DeepLinkService, inflates the layout and binds Google Pay. Results from other activities are
 * logged and passed on to googlePayService. attachBaseContext must run first, because it fills the
 * lateinit services that the later callbacks read.
 */
package telsanix.all

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.appconfig.core.localization.Language
import com.calrarex.coremobile.setViews
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.ActivityRegistry
import unnamed.AppComponent
import unnamed.AppLogger
import unnamed.AppModuleInfo
import unnamed.CoroutineScopes
import unnamed.DeepLinkService
import unnamed.DrawableFactory
import unnamed.DrawableSpec
import unnamed.GooglePayService
import unnamed.Localization
import unnamed.NavHostActivity
import unnamed.PermissionHost
import unnamed.TextSizesProvider
import unnamed.ViewModelHost
import unnamed.dp
import unnamed.intentHolder
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.ActivityEnterBinding
import java.util.Locale

class TelsaNixAppActivity : NavHostActivity(), DrawableFactory, PermissionHost, ViewModelHost {
    /**
     * Inflated on first access, which in this class happens at setContentView in onCreate.
     */
    private val binding: ActivityEnterBinding by lazy {
        ActivityEnterBinding.inflate(layoutInflater)
    }

    /**
     * Holds the latest value delivered to stateObserver by the keyboard listeners, and starts at 0
     * until the first event.
     */
    override val screenState: MutableStateFlow<Int> = MutableStateFlow(0)

    override val iconRes: Int = R.drawable.telsanix_background

    /**
     * Picks the logo's width and height by appName, multiplying each dp() figure by density and
     * truncating to Int. Names not listed fall to the square else branch, while "global" and
     * "souznew" get a box twice as wide as it is high (288 by 144).
     */
    override fun createDrawable(density: Float): Drawable {
        val size = when (appModuleInfo.appName) {
            "global", "souznew" -> DrawableSpec.Size((dp(288) * density).toInt(), (dp(144) * density).toInt())
            "taxi455" -> DrawableSpec.Size((dp(240) * density).toInt(), (dp(240) * density).toInt())
            "flash", "ambulance" -> DrawableSpec.Size((dp(216) * density).toInt(), (dp(144) * density).toInt())
            "tulpar" -> DrawableSpec.Size((dp(216) * density).toInt(), (dp(216) * density).toInt())
            "liner" -> DrawableSpec.Size((dp(196) * density).toInt(), (dp(196) * density).toInt())
            "partner" -> DrawableSpec.Size((dp(180) * density).toInt(), (dp(180) * density).toInt())
            else -> DrawableSpec.Size((dp(144) * density).toInt(), (dp(144) * density).toInt())
        }
        return DrawableSpec.ResourceSpec(R.drawable.logo_new, size = size).createDrawable()
    }

    /**
     * Kept in a field so that the same function instance can be removed from keyboardListeners in
     * onDestroy, since a freshly written lambda would not match on removal.
     */
    private val stateObserver: (Int) -> Unit = {
        screenState.value = it
    }

    /**
     * These three are filled in attachBaseContext, which runs before onCreate; reading them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var googlePayService: GooglePayService
    lateinit var deepLinkService: DeepLinkService
    lateinit var appModuleInfo: AppModuleInfo

    override fun prepareNavigation() {
    }

    override fun attachBaseContext(newBase: Context?) {
        // Depends on TelsaNixApplication.onCreate having stored the AppComponent, and the cast
        // throws if any other value is there.
        val appComponent = CoroutineScopes.applicationComponent as AppComponent
        googlePayService = appComponent.googlePayServiceProvider.get()
        deepLinkService = appComponent.deepLinkServiceProvider.get()
        appModuleInfo = appComponent.appModuleInfo

        TextSizesProvider.store.load()

        // Language.DEFAULT means follow the device, so the system configuration's language
        // replaces the stored code.
        val language = Localization.language.value
        var lang = language.code

        if (language == Language.DEFAULT) {
            @Suppress("DEPRECATION")
            lang = Resources.getSystem().configuration.locale.language
        }

        var context = newBase

        context?.also {
            // A blank code leaves newBase untouched, so the super call receives the original
            // context.
            if (lang.isBlank()) {
                return@also
            }

            val locale = Locale(lang)
            // Changes the JVM-wide default locale, which the assignment to
            // Localization.currentLanguage below then reads back.
            Locale.setDefault(locale)

            val res = it.resources
            var config = res?.configuration
            config?.setLocale(locale)

            if (config != null) {
                // The activity's resources come from this derived context, so strings resolve in
                // the chosen locale; with a null configuration the original context is kept.
                context = it.createConfigurationContext(config)
            }
        }

        // Runs even when the locale step was skipped, and in that case records whatever default
        // locale the process already had.
        Localization.currentLanguage = Locale.getDefault().language

        super.attachBaseContext(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        AppLogger.debug("onActivityResult: requestCode $requestCode, result code $resultCode, data $data")

        val app = application as TelsaNixApplication
        val accountService = app.accountService
        val phone = accountService.accountState.value?.phone

        val devs = listOf("+70000000001", "+70000000002", "+70000000003")

        // Diagnostic toast only for the listed accounts
        if (phone in devs) {
            Toast.makeText(this, "onActivityResult received. Request code: $requestCode. Result code: $resultCode", Toast.LENGTH_LONG).show()
        }

        // Forwarded for every request code, with no filtering in this method.
        googlePayService.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal in onDestroy, so the listener is registered only for the
        // activity's lifetime.
        keyboardListeners.add(stateObserver)

        // Only Rotatable modules follow the user's rotation; every other type is locked to
        // portrait.
        requestedOrientation = if (appModuleInfo.type == AppModuleInfo.Type.Rotatable) {
            ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Queues the data URI of the intent held at creation as a string, inside a coroutine on
        // lifecycleScope; an intent without data queues nothing.
        intentHolder(this).currentIntent()?.data?.also {
            lifecycleScope.launch {
                deepLinkService.enqueueDeepLink(it.toString())
            }
        }

        lifecycleScope.launch {
            // Collects new intents while the activity is at least CREATED and restarts collection
            // if the state drops below that and returns. Each emission makes handleDeepLink
            // re-read the holder's current intent rather than use the emitted value.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                intentHolder(this@TelsaNixAppActivity).newIntents().collect {
                    handleDeepLink()
                }
            }
        }

        setContentView(binding.root)
        setViews(this)
        ActivityRegistry.register(this)

        // Bound last, after the content view is set and the activity is registered.
        googlePayService.bind(this)
    }

    private suspend fun handleDeepLink() {
        intentHolder(this).currentIntent()?.data?.also {
            deepLinkService.enqueueDeepLink(it.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardListeners.remove(stateObserver)
    }
}
