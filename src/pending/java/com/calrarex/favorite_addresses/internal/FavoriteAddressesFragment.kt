/*
 * Shows the favorite-addresses screen: a collapsing toolbar with localized texts, a description,
 * and three buttons that ask the view model to add a home, work or other address. In onViewCreated
 * it takes the component stored on the favorite_addresses_nav_graph back stack entry. From that
 * component it builds the view model factory and the settings service, and only then reads the
 * lazy view model. The view model is scoped to that same entry, so other fragments of the graph
 * share it. The view model's close signal pops this fragment, its loading state drives the
 * progress indicator, and a one-shot layout listener sizes the expanded title margin to fit the
 * subtitle.
 */
package com.calrarex.favorite_addresses.internal

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.calrarex.appconfig.core.localization.WordCase
import com.calrarex.favorite_addresses.databinding.FragmentFavoriteAddressesCoordinatorBinding
import com.calrarex.telsanix_client_core.parcelable.ParcelableLatLng
import unnamed.ComponentHolder
import unnamed.FavoriteAddressesComponent
import unnamed.FavoriteAddressesViewModel
import unnamed.Fonts
import unnamed.IconSpec
import unnamed.Localizer
import unnamed.SettingsService
import unnamed.ViewModels
import unnamed.argument
import unnamed.dp
import unnamed.findNavController
import unnamed.flowWithLifecycle
import unnamed.launch
import unnamed.lifecycleScope
import unnamed.serviceName
import unnamed.setIconDrawable
import unnamed.viewBinding
import telsanix.taxi.isq.R

class FavoriteAddressesFragment : Fragment(R.layout.fragment_favorite_addresses_coordinator) {
    lateinit var settingsService: SettingsService

    lateinit var factory: FavoriteAddressesViewModel.Factory

    /**
     * Created on first access with factory, so factory must be assigned before this is read;
     * onViewCreated assigns it before any use.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            findNavController().getBackStackEntry(R.id.favorite_addresses_nav_graph),
            factory
        ).get(FavoriteAddressesViewModel::class.java)
    }

    private val pickedLocation by argument<ParcelableLatLng?>("PICKED_LOCATION")

    private val binding by viewBinding {
        FragmentFavoriteAddressesCoordinatorBinding.bind(it.requireView())
    }

    private var selectionIndex = 0

    private var isSaving = false

    private var isClosing = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The ComponentHolder lives on the nav graph entry; the cast fails with ClassCastException
        // if it holds a component of another type.
        val navGraphArgs = ViewModels.get(
            findNavController().getBackStackEntry(R.id.favorite_addresses_nav_graph),
            ComponentHolder::class.java
        )
        val appComponent = navGraphArgs.component as FavoriteAddressesComponent
        factory = FavoriteAddressesViewModel.Factory(
            appComponent.dependencies.favoriteAddressesRepository(),
            appComponent.dependencies.locationService()
        )
        settingsService = appComponent.dependencies.settingsService()

        if (activity != null) {
            val shouldClose = viewModel.shouldClose
            viewLifecycleOwner.lifecycleScope.launch {
                // Collects only while the view is at least STARTED; isClosing makes repeated true
                // values pop the back stack just once.
                shouldClose.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect { close ->
                    if (close && !isClosing) {
                        isClosing = true
                        findNavController().popBackStack()
                    }
                }
            }
            viewModel.isSaving.observe(viewLifecycleOwner) { isSaving = it }
            viewModel.isLoading.observe(viewLifecycleOwner) {
                binding.progress.isVisible = it
            }
        }

        // The service name is requested in the accusative case and passed as the argument of the
        // localized description.
        val serviceName = settingsService.serviceName(WordCase.ACCUSATIVE)
        binding.coordinatorSubtitle.text =
            Localizer.getInstance().getString("favoriteAddressesDescription", serviceName)

        binding.toolbar.setNavigationOnClickListener {
            // Returns to the addresses list and keeps that destination on the stack, because
            // inclusive is false.
            findNavController().popBackStack(
                R.id.addresses_list_fragment,
                false
            )
        }

        val headerPadding = 10.dp
        val collapsingIconPadding = 3.dp
        // Sets only the start and top title margins; the end and bottom margins stay zero.
        binding.toolbar.setTitleMargin(
            headerPadding,
            collapsingIconPadding,
            0,
            0
        )

        binding.collapsingToolbar.title = Localizer.getInstance().getString("favoriteAddresses")

        binding.addHouse.text = Localizer.getInstance().getString("addHome")
        binding.addWork.text = Localizer.getInstance().getString("addWork")
        binding.addAnother.text = Localizer.getInstance().getString("addOtherAddress")

        activity?.let { activity ->
            binding.collapsingToolbar.run {
                val padding = 16.dp
                setCollapsedTitleTypeface(
                    Typeface.create(
                        Fonts.get(activity, R.font.ios_text),
                        Typeface.BOLD
                    )
                )
                setExpandedTitleTypeface(
                    Typeface.create(
                        Fonts.get(activity, R.font.ios_text),
                        Typeface.BOLD
                    )
                )
                // The 12.dp bottom margin holds only until the layout listener below replaces it,
                // once the subtitle has a height.
                setExpandedTitleMargin(padding, 0, padding, 12.dp)
            }
        }


        val iconPadding = 8.dp
        val iconSize = IconSpec.Size.normal
        val iconColor = R.color.colorPrimaryDark
        // One drawable is built, and the same instance is given to all three buttons.
        val addIcon = IconSpec.Composite(
            IconSpec.Foreground(R.drawable.ic_plus, R.color.colorLightBackground, iconSize),
            IconSpec.Background(iconColor),
            iconPadding
        ).toDrawable()

        binding.addHouse.setIconDrawable(addIcon)
        binding.addWork.setIconDrawable(addIcon)
        binding.addAnother.setIconDrawable(addIcon)

        binding.addHouse.setOnClickListener { viewModel.addHome() }

        binding.addWork.setOnClickListener {
            selectionIndex++
            viewModel.addWork()
        }

        binding.addAnother.setOnClickListener { viewModel.addOther() }

        val subtitle = binding.coordinatorSubtitle
        this.view?.let { root ->
            root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener on its first call makes the adjustment run once, after
                    // the first layout pass has measured the subtitle.
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Leaves room for the subtitle under the expanded title: a subtitle 48 px tall
                    // gives a margin of 48 px plus the 12.dp gap.
                    binding.collapsingToolbar.expandedTitleMarginBottom = subtitle.height + 12.dp
                }
            })
        }
    }

}
