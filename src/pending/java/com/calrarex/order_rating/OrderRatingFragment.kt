/*
 * Shows a full-screen rating screen for one finished order, passed in as a parcelable argument,
 * and lets the rider rate it, block or unblock the driver and mark the driver as a favourite.
 * onViewCreated first pulls services from a component kept in a ViewModel on the rating nav
 * graph's back-stack entry. It then builds both ViewModel factories, which must exist before
 * either ViewModel is first read. Rating runs through RatingViewModel, whose state flow picks
 * which fragment result is sent when the dialog is shown. Block and favourite actions go through
 * DriverManagerViewModel, which is observed through LiveData.
 */
package com.calrarex.order_rating

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.calrarex.coremobile.setLayoutSize
import com.calrarex.domain.current_orders.Order
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import com.calrarex.telsanix_client_core.widgets.YandexLikeAlertDialog
import com.romainpiel.shimmer.Shimmer
import java.util.Objects
import kotlinx.coroutines.launch
import unnamed.AppInfo
import unnamed.AppPreferences
import unnamed.AppPreferencesImpl
import unnamed.Drawables.BackgroundBuilder
import unnamed.Drawables.CornerRadius
import unnamed.Drawables.IconBuilder
import unnamed.Drawables.IconSize
import unnamed.DriverManagerViewModel
import unnamed.FragmentRateMyRideBinding
import unnamed.OrderRatingComponent
import unnamed.OrderRatingComponentHolder
import unnamed.ParcelableOrder
import unnamed.RatingViewModel
import unnamed.Translations
import unnamed.argument
import unnamed.createBlockDriverArgs
import unnamed.dp
import unnamed.localizedStrings
import unnamed.orFalse
import unnamed.orZero
import unnamed.safeNavigate
import unnamed.sendFragmentResult
import unnamed.setNeedAskGooglePlayRating
import unnamed.setNeedAskGooglePlayRatingOnNextVersion
import unnamed.setViewElevation
import unnamed.toParcelable
import unnamed.viewBinding
import telsanix.taxi.isq.R

class OrderRatingFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; the viewModels delegates read these factories lazily, so touching
     * either ViewModel before they are set throws UninitializedPropertyAccessException.
     */
    lateinit var driverManagerFactory: DriverManagerViewModel.Factory
    lateinit var viewModelFactory: RatingViewModel.Factory
    lateinit var appInfo: AppInfo

    /**
     * Both ViewModels are scoped to this fragment, as { this } is passed as the owner.
     */
    private val driverManagerViewModel: DriverManagerViewModel by viewModels({ this }, { driverManagerFactory })
    private val viewModel: RatingViewModel by viewModels({ this }, { viewModelFactory })
    override fun layoutId(): Int = R.layout.fragment_rate_my_ride
    private val binding by viewBinding(FragmentRateMyRideBinding::bind)

    /**
     * Read from the "ARGS" key that createArgs writes, so the two keys must stay equal.
     */
    private val args: ParcelableOrder by argument("ARGS")
    private val shimmer = Shimmer()
    private var isRatedSubscribed = false

    companion object {
        fun createArgs(o: Order): Bundle {
            return bundleOf("ARGS" to o.toParcelable())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The holder ViewModel lives as long as the nav graph's back-stack entry, so destinations
        // in that graph share one component; the cast throws if the holder holds another component
        // type.
        val component = findNavController().getBackStackEntry(R.id.order_rating_nav_graph)
            .let { ViewModelProvider(it).get(OrderRatingComponentHolder::class.java).component as OrderRatingComponent }
        // Each requireNonNull throws NullPointerException with this message when the component
        // returns null.
        val settings = Objects.requireNonNull(
            component.appServices.settings(),
            "Cannot return null from a non-@Nullable component method"
        ).also {
            driverManagerFactory = DriverManagerViewModel.Factory(it)
        }
        val lookup = Objects.requireNonNull(
            component.appServices.lookup(),
            "Cannot return null from a non-@Nullable component method"
        )
        val repository = Objects.requireNonNull(
            component.appServices.repository(),
            "Cannot return null from a non-@Nullable component method"
        )
        // Must be assigned before viewModel is first read.
        viewModelFactory = RatingViewModel.Factory(
            lookupMobileData = lookup,
            repository = repository
        )
        Objects.requireNonNull(
            component.appServices.appInfo(),
            "Cannot return null from a non-@Nullable component method"
        ).also {
            appInfo = it
            // After an app module update the Google Play rating prompt flags are reset
            val preferences = AppPreferences.instance
            val preferencesImpl = preferences as AppPreferencesImpl
            // A missing stored version counts as 0; for example a stored 3 and a current version
            // of 4 make this true, while a stored 4 and a version of 4 make it false.
            val isNewAppModuleVersion = (preferencesImpl.getInt("lastAppModuleVersion") ?: 0).orZero() < it.version
            // Both prompt flags are cleared only when the on-next-version flag was set and the
            // version went up.
            if (preferencesImpl.getBoolean("isNeedAskGooglePlayRatingOnNextVersion").orFalse() && isNewAppModuleVersion) {
                preferences.setNeedAskGooglePlayRating(false)
                preferences.setNeedAskGooglePlayRatingOnNextVersion(false)
            }
            // Writing the current version on every view creation means the reset above fires at
            // most once per new version.
            preferencesImpl.putInt("lastAppModuleVersion", it.version)
        }
        val container = parentBinding.yandexLikeBottomsheetContainer
        container.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.onViewCreated(view, savedInstanceState)
        setDraggable(false)
        hasPendingRating = false
        // The order is handed to both ViewModels before load() runs and before any observer is
        // attached.
        viewModel.order = args.order
        viewModel.load()
        driverManagerViewModel.setOrder(args.order)

        binding.toolbar.navigationIcon =
            IconBuilder(R.drawable.ic_cross, R.color.colorBlack, IconSize(32.dp(), 32.dp())).build()
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.comment.background =
            BackgroundBuilder(R.color.colorLightGrey5, cornerRadius = CornerRadius(8f)).build()

        binding.ratingBar.setOnRatingChangeListener { _, _ -> }
        binding.blockAndStar.apply {
            setOnBlockClickListener {
                // A null blocked value is treated as not blocked, so the click opens the block
                // dialog.
                if (driverManagerViewModel.isBlocked.value.orFalse()) {
                    driverManagerViewModel.unblock("")
                } else {
                    // The listener is registered before navigating, so the dialog's result is
                    // received. A later registration under the same key replaces this one. A
                    // missing result string becomes an empty block reason.
                    parentFragmentManager.setFragmentResultListener(
                        "YandexLikeAlertDialog::RESULT",
                        this@OrderRatingFragment) { _, result ->
                        driverManagerViewModel.block(result.getString("YandexLikeAlertDialog::RESULT").orEmpty())
                    }
                    findNavController().safeNavigate(
                        R.id.action_orderRatingFragment_to_yandexLikeAlertDialog2,
                        YandexLikeAlertDialog.createBlockDriverArgs())
                }
            }
            setOnStarClickListener {
                driverManagerViewModel.toggleFavorite()
            }
        }
        binding.submit.setOnClickListener {
            viewModel.toggleReasons(false)
            // Collapses the reasons, then rates with no reason when the list is null or empty, or
            // else with the reason at currentChoiceIndex.
            viewModel.rate(if (viewModel.reasons.isNullOrEmpty()) null else viewModel.reasons[viewModel.currentChoiceIndex])
        }
        binding.nestedScrollView.setOnScrollChangeListener { _, _, _, _, _ -> }
        binding.comment.setOnClickListener { }
        driverManagerViewModel.favorite.observe(viewLifecycleOwner, ::updateFavoriteState)
        driverManagerViewModel.isBlocked.observe(viewLifecycleOwner, ::updateBlockedState)
        val stateFlow = viewModel.state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it is cancelled on stop and
            // starts again on start, so state values arriving while stopped are not handled until
            // then.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                stateFlow.collect {
                    // State 0 sends the rated-successfully result and state 1 sends the
                    // open-Google-Play-rating result; each is stored as the callback and the
                    // dialog is then updated. Any other value is ignored.
                    when (it) {
                        0 -> {
                            showRatedCallback = { sendFragmentResult("OrderRatingFragment::RATED_SUCCESSFULLY") }
                            updateDialog(true)
                        }
                        1 -> {
                            showRatedCallback = { sendFragmentResult("OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG") }
                            updateDialog(true)
                        }
                    }
                }
            }
        }
        viewModel.toast.observe(viewLifecycleOwner, ::showToast)
        viewModel.error.observe(viewLifecycleOwner, ::showError)
        viewModel.loading.observe(viewLifecycleOwner, ::showLoading)
        // Labels come from the localized string tables and are not taken from layout text.
        binding.aboutRide.text = localizedStrings()["aboutRide"]
        binding.submit.text = Translations["core-actions", "ready"]
    }

    private fun updateToolbarTitle(title: CharSequence) {
        binding.toolbar.title = title
        setViewElevation(binding.appbar, if (title.isEmpty()) 0F else 4F.dp())
    }
}
