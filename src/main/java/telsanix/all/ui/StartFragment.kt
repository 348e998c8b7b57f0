/*
 * Runs the start screen: it collects navigation results from StartViewModel and for each one
 * returns to the start destination, then moves on to permissions, update, the authorized graph,
 * authorization, firm choice, or an in-place error panel. A separate flow controls whether the
 * repeat button is shown. A nav-destination listener switches between the branded and the plain
 * background. navigationJob is shared: the permissions and update routes store their coroutine in
 * it, several routes cancel it, and the permissions-event observer reads it. Injection must run
 * before viewModel is first read, because the view model factory is a lateinit field.
 */
package telsanix.all.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.coremobile.attachLifecycleLogger
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import telsanix.all.TelsaNixApplication
import telsanix.client.servicechoose.ServiceChooseHostFragment
import telsanix.taxi.isq.databinding.FragmentStartBinding
import telsanix.taxi.isq.R
import unnamed.AppHolder
import unnamed.AppLogger
import unnamed.BackgroundDrawable
import unnamed.DispatcherPhone
import unnamed.StartViewModel
import unnamed.ObserveNavigationCoroutine
import unnamed.dialPhone
import unnamed.dpToPx
import unnamed.fragmentContext
import unnamed.launchPermissionRequest
import unnamed.logoDrawable
import unnamed.newUpdateNavigation
import unnamed.permissionsNavigation
import unnamed.safeNavigate

class StartFragment : Fragment(R.layout.fragment_start) {

    /**
     * Filled by AppHolder.component().inject(this) in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var factory: StartViewModel.Factory

    /**
     * Coroutine of the current permissions or update navigation; null until one starts, and
     * checked by the permissionsEvent observer.
     */
    private var navigationJob: kotlinx.coroutines.Job? = null

    /**
     * Lazy, so factory is first touched when viewModel is first read, which is the line after
     * injection.
     */
    val viewModel: StartViewModel by viewModels { factory }

    /**
     * Binds to requireView(), so it is usable only while the fragment has a view.
     */
    private val binding by viewBinding { fragment: Fragment ->
        FragmentStartBinding.bind(fragment.requireView())
    }

    /**
     * Solid light background with no logo, used for every destination the listener does not list.
     */
    private fun showPlainBackground() {
        binding.root.background = BackgroundDrawable.Solid(R.color.colorLightBackground, null).create()
        binding.logo.setImageDrawable(null)
    }

    /**
     * Branded background drawable plus logo; the listener uses it only for phoneFragment.
     */
    private fun showBackground() {
        binding.root.background = ContextCompat.getDrawable(requireContext(), R.drawable.telsanix_background)
        binding.logo.setImageDrawable(fragmentContext().logoDrawable())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppHolder.component().inject(this)
        // If the view model says navigation already ran, result listeners are registered again for
        // this new view so pending results still reach it.
        if (viewModel.isNavigationExecuted) ObserveNavigationCoroutine(this).registerResultListeners()

        val flowNavigationResult = viewModel.navigationResult
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts after each stop
            // and start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flowNavigationResult.collect { navigationResult ->
                    when (findNavController().currentDestination?.label)  {
                        "StartFragment" -> {}
                        else -> {
                            // Destinations are matched by their label string, so a destination
                            // whose label differs from "StartFragment" is popped back to
                            // startFragment first, keeping startFragment itself (inclusive false).
                            AppLogger.debug("observeNavigation: popBackStack to startFragment")
                            findNavController().popBackStack(R.id.startFragment, false)
                        }
                    }
                    when (navigationResult) {
                        StartViewModel.NavigationResult.Finish -> {
                            navigationJob?.cancel()
                            requireActivity().finish()
                        }
                        StartViewModel.NavigationResult.Permissions -> {
                            // Kept in navigationJob so a permissions event arriving meanwhile is
                            // not turned into a second request.
                            navigationJob = viewLifecycleOwner.lifecycleScope.launch {
                                permissionsNavigation()
                            }
                        }
                        StartViewModel.NavigationResult.NewUpdate -> {
                            navigationJob?.cancel()
                            navigationJob = viewLifecycleOwner.lifecycleScope.launch {
                                newUpdateNavigation()
                            }
                        }
                        StartViewModel.NavigationResult.Authorized -> {
                            navigationJob?.cancel()
                            AppLogger.info("Navigation to authorized nav graph executed")

                            findNavController().safeNavigate(R.id.action_startFragment_to_authorized_nav_graph)
                            val app = AppHolder.context() as TelsaNixApplication
                            // Set after the navigate call so the view model knows the authorized
                            // graph has been entered.
                            viewModel.navigatedToAuthorized = true
                        }
                        // Authorization is handed to ObserveNavigationCoroutine, the same helper
                        // whose result listeners are re-registered above.
                        StartViewModel.NavigationResult.Authorization -> ObserveNavigationCoroutine(this@StartFragment).invokeSuspend()
                        // A fresh install picks its firm first; the firm picked leads on to the login sheet.
                        StartViewModel.NavigationResult.ServiceChoose -> ServiceChooseHostFragment.launchForResult(
                            this@StartFragment,
                            R.id.action_startFragment_to_service_choose_nav_graph,
                            true
                        ) { firmId, serviceId -> viewModel.onFirmChosen(firmId, serviceId) }
                        is StartViewModel.NavigationResult.Error -> {
                            // Only the Error result makes the panel visible; its two button
                            // captions are set here in code.
                            binding.errorContainerGroup.visibility = View.VISIBLE
                            binding.errorDescription.text = navigationResult.message
                            binding.repeat.text = "Повторить"
                            binding.callToDispatcher.text = "Позвонить диспетчеру"
                        }
                    }
                }
            }
        }

        attachLifecycleLogger()
        // This runs before the collector can deliver anything, because repeatOnLifecycle waits for
        // STARTED, which comes after onViewCreated returns, so the panel starts hidden.
        binding.errorContainerGroup.visibility = View.GONE
        binding.errorContainer.background = BackgroundDrawable.Shape(
            color = R.color.colorLightBackground,
            corners = BackgroundDrawable.Corners(dpToPx(12f))
        ).create()
        binding.logo.setImageDrawable(fragmentContext().logoDrawable())

        binding.callToDispatcher.setOnClickListener {
            activity?.dialPhone(DispatcherPhone.number())
        }
        binding.repeat.setOnClickListener {
            // Asks the view model to try authorization again; a new result then arrives through
            // navigationResult.
            viewModel.callAuthrorization()
        }

        val flowRepeatVisibility = viewModel.repeatVisibilityStateFlow
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flowRepeatVisibility.collect { showRepeatButton ->
                    binding.repeat.visibility = if (showRepeatButton) View.VISIBLE else View.GONE
                }
            }
        }

        viewModel.permissionsEvent.observe(viewLifecycleOwner) {
            // isActive is null when no job exists and false when it finished; both launch the
            // request, only a running job suppresses it.
            when (navigationJob?.isActive) {
                true -> {}
                else -> launchPermissionRequest()
            }
        }
        // The listener lives as long as this view: it is removed when the view is destroyed.
        val navController = findNavController()
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            AppLogger.info("NavListener onDestinationChanged: ${destination.displayName}")
            // Authorized and start destinations leave the background as it is.
            when (destination.id) {
                R.id.authorizedFragment -> {}
                R.id.authorizedNavGraph -> {}
                R.id.startFragment -> {}
                R.id.phoneFragment -> showBackground()
                else -> showPlainBackground()
            }
        }
        navController.addOnDestinationChangedListener(listener)
        // The view lifecycle ends before the NavController does, so without this the listener
        // would keep calling into a dead binding.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) navController.removeOnDestinationChangedListener(listener)
        })
    }
}
