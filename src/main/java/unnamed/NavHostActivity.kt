/*
 * Base activity for a navigation graph that keeps permission statuses in a view model and forwards
 * keyboard height changes to registered callbacks. It also routes touch and back events to the
 * current destination fragment when that fragment implements one of the nested handler interfaces.
 * On first creation it fills the view model with the status of four permissions. The keyboard
 * popup is shown on resume and dismissed on pause, and subclasses supply prepareNavigation, which
 * runs before and after each nav host lookup.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.fragment.NavHostFragment
import telsanix.taxi.isq.R

abstract class NavHostActivity : AppCompatActivity() {

    var childViewGroup: KeyboardHeightProvider? = null
    /**
     * Store, factory and extras are resolved through the providers only on the first read of
     * viewModel, which here happens in onCreate.
     */
    val viewModelLazy = ViewModelLazy(
        PermissionsViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this),
        CreationExtrasProvider(this)
    )

    val viewModel: PermissionsViewModel by viewModelLazy

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the activity is started; results go to ActivityResultHandler.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultHandler(this))

    fun getPermissionRequest(): PermissionsViewModel = viewModel
    /**
     * Because this is a set, adding the same lambda instance twice still gives one call per height
     * change.
     */
    val keyboardListeners = HashSet<(Int) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childViewGroup = KeyboardHeightProvider(this).also {
            it.listeners.add(object : KeyboardHeightProvider.HeightListener {
                override fun onHeightChanged(keyboardHeight: Int) {
                    // Every registered callback receives each new height, in the set's iteration
                    // order.
                    keyboardListeners.forEach { it(keyboardHeight) }
                }

            })
        }

        // Runs on every onCreate, including recreation; later intents arrive through onNewIntent
        // instead.
        intentHolder(this).setIntent(intent)

        viewModel.also { vm ->
            if (vm.initialized) return
            listOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_CONTACTS",
            ).map {
                // Pairs each permission with its current status; for example, a granted
                // fine-location permission maps to Granted.
                it to getPermissionStatus(it)
            }.toMap().let {
                vm.permissionStatuses = HashMap(it)
                vm.initialized = true
            }
        }
    }

    final override fun onResume() {
        super.onResume()
        childViewGroup?.let {
            // The content view is looked up again on each resume, and posting defers showPopup
            // until the view's queued work has run.
            it.content = it.activity.findViewById<View>(android.R.id.content)
            it.content?.post(it::showPopup)
        }
    }

    final override fun onPause() {
        super.onPause()
        childViewGroup?.let {
            // Stops layout listening before the popup is dismissed, so the popup does not outlive
            // the paused window.
            it.popupView.viewTreeObserver.removeOnGlobalLayoutListener(it::handleGlobalLayout)
            it.dismiss()
        }
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.let {
            intentHolder(this).onNewIntent(it)
        }
    }

    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        prepareNavigation()
        // Throws NullPointerException if the layout has no view with this id.
        val host = findViewById<FragmentContainerView>(R.id.navHostFragment)!!.getFragment<NavHostFragment>()
        prepareNavigation()
        val fragment = host.childFragmentManager.findFragmentById(R.id.navHostFragment)
        return if (fragment is TouchEventHandler) {
            // A null result means the fragment did not handle the event, so default dispatch runs;
            // true or false is returned as is and skips super.
            fragment.dispatchTouchEvent(ev) ?: super.dispatchTouchEvent(ev)
        } else super.dispatchTouchEvent(ev)
    }

    final override fun onBackPressed() {
        prepareNavigation()
        val host = findViewById<FragmentContainerView>(R.id.navHostFragment)!!.getFragment<NavHostFragment>()
        prepareNavigation()
        val fragment = host.childFragmentManager.findFragmentById(R.id.navHostFragment)
        // A destination that reports it cannot go back consumes the press; otherwise default back
        // handling runs.
        if (fragment is BackPressHandler && !fragment.canGoBack()) return
        super.onBackPressed()
    }

    /**
     * Returns Granted when the check passes. On API 23 and above it returns Denied when shouldShowRequestPermissionRationale is
     * true. In every other case, including all older APIs, it returns PermanentlyDenied.
     */
    fun getPermissionStatus(permission: String): PermissionStatus {
        return if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
            PermissionStatus.Granted
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        ) PermissionStatus.Denied else PermissionStatus.PermanentlyDenied
    }

    abstract fun prepareNavigation()

    /**
     * Current destinations implement this to block back navigation by returning false.
     */
    fun interface BackPressHandler {
        fun canGoBack(): Boolean
    }

    fun interface TouchEventHandler {
        /**
         * Returning null lets the activity fall back to its own dispatching.
         */
        fun dispatchTouchEvent(event: MotionEvent): Boolean?
    }

}
