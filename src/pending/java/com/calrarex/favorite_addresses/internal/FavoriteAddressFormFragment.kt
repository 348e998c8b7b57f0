/*
 * Shows a form for saving a favorite address, backed by a FavoriteAddressFormViewModel scoped to
 * the favorite-addresses navigation graph so its state survives trips to the search and entrance
 * screens. onViewCreated fills localized hints and labels, then wires three view model streams:
 * state changes reposition the confirm button, the submit flag toggles the button's look and
 * shimmer, and the close event pops the back stack. Both the address and entrance flows register a
 * fragment result listener before navigating, and that listener feeds the returned value back into
 * the view model.
 */
package com.calrarex.favorite_addresses.internal

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import com.calrarex.coremobile.updateBottomInset
import com.calrarex.favorite_addresses.databinding.FragmentFavoriteAddressesAddFormBinding
import com.calrarex.telsanix_client_core.parcelable.ParcelableLatLng
import com.romainpiel.shimmer.Shimmer

import kotlinx.coroutines.launch

import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.FavoriteAddressFormViewModel
import unnamed.LocalStrings
import unnamed.Translations
import unnamed.argument
import unnamed.hideKeyboard
import unnamed.safeNavigate
import unnamed.toLatLng
import unnamed.viewBindingFragment

import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.taxi.isq.R

internal class FavoriteAddressFormFragment : BaseFragment(R.layout.fragment_favorite_addresses_add_form) {

  companion object {
    private const val RESULT_ENTRANCE = "EntranceFragment::RESULT"
    private const val RESULT_ADDRESS = "TypeAddressNewFragment::RESULT"
  }

  /**
   * Assigned in onViewCreated; any use before then throws.
   */
  private lateinit var viewModel: FavoriteAddressFormViewModel
  /**
   * Binds to requireView(), so it is only usable while the fragment's view exists.
   */
  private val binding by viewBindingFragment { fragment: Fragment -> FragmentFavoriteAddressesAddFormBinding.bind(fragment.requireView()) }

  /**
   * Optional starting point, handed to the address search as pointLatLng.
   */
  private val location by argument<ParcelableLatLng?>("PICKED_LOCATION")

  private var isSubmitting = false
  private var isNameEditable = false
  /**
   * Runs on the confirm button only while submitting is disabled.
   */
  private val shimmer = Shimmer().setDuration(1000)

  override fun applyBottomInset(inset: Int) {
    binding.root.updateBottomInset(inset)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Taking the view model from the nav graph's back stack entry shares one instance with the
    // graph's other destinations until the graph itself is popped.
    viewModel = ViewModelProvider(
      findNavController().getBackStackEntry(R.id.favorite_addresses_nav_graph),
    ).get<FavoriteAddressFormViewModel>()

    // Consumes clicks so they don't reach the screen underneath
    view.setOnClickListener { }
    binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }

    binding.title.hint = LocalStrings.current().text("name")
    binding.address.editText?.hint = LocalStrings.current().text("address")
    binding.entrance.editText?.hint = LocalStrings.current().text("entrance")
    binding.comment.editText?.hint = LocalStrings.current().text("comment")
    binding.safetyMessage.text = LocalStrings.current().text("dataInSafe")
    binding.confirm.text = LocalStrings.current().text("saveAddress")
    binding.chooseAsFirstPoint.text = LocalStrings.current().text("chooseAsFirst")
    binding.chooseAsSecondPoint.text = LocalStrings.current().text("chooseAsLast")
    binding.safetySubmessage.text = LocalStrings.current().text("driverWontKnowYourName")

    // The emitted value is ignored; every state change just re-runs the button layout.
    viewModel.state.observe(viewLifecycleOwner) { positionConfirmButton() }
    val submitState = viewModel.isSubmitEnabled
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection is cancelled when the view stops and restarted on start, so the button is not
      // updated while hidden.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        submitState.collect { disable ->
          binding.confirm.isEnabled = !disable
          // A true value disables: grey text plus shimmer; false restores white text and stops the
          // shimmer.
          if (disable) {
            binding.confirm.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorLightGrey))
            shimmer.start(binding.confirm)
          } else {
            binding.confirm.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
            shimmer.cancel()
          }
        }
      }
    }

    viewModel.closeEvent.observe(viewLifecycleOwner) { findNavController().popBackStack() }

    binding.chooseAsFirstPoint.setOnClickListener { openAddressSearch() }
    binding.chooseAsSecondPoint.setOnClickListener { openAddressSearch() }
    binding.delete.text = Translations.text("core-actions", "delete")
    // The app bar is marked selected once content leaves the top, e.g. scrollY 0 gives false and
    // 12 gives true.
    binding.scrollView.setOnScrollChangeListener(
      NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ -> binding.appbar.isSelected = scrollY > 0 },
    )
  }

  fun openAddressSearch() {
    // Without an attached activity nothing is registered or navigated.
    activity ?: return
    // Yields "TypeAddressNewFragment::RESULTFavoriteAddressFormFragment", used both as the request
    // key and as the bundle key read below.
    val requestKey = RESULT_ADDRESS.plus(FavoriteAddressFormFragment::class.java.simpleName)
    // Registered before navigating so the result is received on return; a missing value in the
    // bundle throws.
    setFragmentResultListener(requestKey) { _, bundle ->
      val result = bundle.getParcelable<TypeAddressNewFragment.SelectionResult>(requestKey)
        ?: throw IllegalStateException(
          "Fragment result value with key $requestKey of type " +
            "${TypeAddressNewFragment.SelectionResult::class.java.simpleName} must not be null",
        )
      // Only a PointSelection updates the view model; any other result is ignored.
      when (result) {
        is TypeAddressNewFragment.SelectionResult.PointSelection -> {
          viewModel.applyGeoPoint(result.point.toGeoPoint())
        }
        else -> {}
      }
    }
    // The map button is hidden and the picked location, if any, seeds the search.
    findNavController().safeNavigate(
      R.id.action_favoriteAddressFormFragment_to_one_row_search_nav_graph,
      TypeAddressNewFragment.FragmentArgs.createArguments(
        callerFragmentTag = FavoriteAddressFormFragment::class.java.simpleName,
        hint = LocalStrings.current().text("pointAddress"),
        showMapButton = false,
        pointLatLng = location.toLatLng(),
      ),
    )
  }

  fun navigateBackToEntrances() {
    // Focus is cleared and the keyboard hidden so it does not stay open over the entrance screen.
    binding.comment.editText?.clearFocus()
    hideKeyboard()
    // The entrance comes back as a String under RESULT_ENTRANCE; a null value throws.
    setFragmentResultListener(RESULT_ENTRANCE) { _, bundle ->
      val entrance = bundle.getString(RESULT_ENTRANCE)
        ?: throw IllegalStateException("Fragment result value with key $RESULT_ENTRANCE of type String must not be null")
      viewModel.applyEntrance(entrance)
    }
    findNavController().safeNavigate(R.id.action_favoriteAddressFormFragment_to_entrances_nav_graph)
  }

  /**
   * Pins the scroll view above the confirm button, resets the button's offset and pushes the
   * choose-as-point container 500 pixels down.
   */
  fun positionConfirmButton() {
    val focusedView = binding.confirm
    alignConfirmBelow(focusedView)
    binding.confirm.translationY = 0f
    binding.chooseAsPointsContainer.translationY = 500f
  }

  fun alignConfirmBelow(view: View) {
    // The scroll view must sit in a ConstraintLayout or this cast throws; requestLayout makes the
    // new bottom constraint take effect.
    val lp = binding.scrollView.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
    lp.bottomToTop = view.id
    binding.scrollView.requestLayout()
  }
}
