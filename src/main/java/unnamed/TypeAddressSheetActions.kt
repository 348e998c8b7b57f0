/*
 * Wires the address search sheet to its view model and to other screens. Observers turn loading,
 * error and result values into the sheet's views. Pick listeners set the sheet's dismissAction and
 * then close it. Result listeners take back the chosen entrance and the spoken text. Each one
 * binds the sheet's views afresh from requireView, so they must only run while the sheet has a
 * view.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.entrances.RequestKeysProvider
import telsanix.client.one_row_search.MapDismissAction
import telsanix.client.one_row_search.PointDismissAction
import telsanix.client.one_row_search.TypeAddressMainViewImpl
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.taxi.isq.databinding.FragmentTypeAddressBinding

/*
 * The address search sheet's observers and actions (TypeAddressNewFragment): each takes the sheet
 * and the number the sheet tells them apart by.
 */

private fun TypeAddressNewFragment.sheetBinding() = FragmentTypeAddressBinding.bind(requireView())

/** A search in progress shows the placeholder; its end hides it. */
class LoadingObserver(private val fragment: TypeAddressNewFragment, private val id: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Any change of loading, true or false, clears the error state.
        fragment.updateErrorState(false)
    }
}

/** A failed search shows the error in place of the list. */
class ErrorObserver(private val fragment: TypeAddressNewFragment, private val id: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.updateErrorState(value)
    }
}

/** The found addresses fill the list; picking one hands it back and closes the sheet. */
class ResultObserver(private val fragment: TypeAddressNewFragment, private val id: Int) : Observer<List<GeoPoint>> {
    override fun onChanged(value: List<GeoPoint>) {
        val binding = fragment.sheetBinding()
        binding.errorContainer.visibility = View.GONE
        binding.mainView.visibility = View.VISIBLE
        binding.mainView.generalAddresses = value
        // The listener keeps this list, so an index always refers to the addresses just shown; an
        // index outside the list is ignored.
        binding.mainView.generalAddressSelectListener = { index ->
            value.getOrNull(index)?.let { point ->
                fragment.dismissAction = PointDismissAction(fragment, point)
                fragment.close(false)
            }
        }
    }
}

/**
 * The favourite addresses fill their section; picking one hands its point back. The "add" row closes
 * the sheet with the map's result, on which the opener shows the favourite addresses.
 */
class ContentObserver(private val fragment: TypeAddressNewFragment, private val id: Int) : Observer<List<FavoriteAddress>> {
    override fun onChanged(value: List<FavoriteAddress>) {
        val mainView = fragment.sheetBinding().mainView
        mainView.setFavoriteAddresses(value)
        // The same index rule as for found addresses holds: an out-of-range pick does nothing.
        mainView.favoriteAddressSelectListener = { index ->
            value.getOrNull(index)?.let { favorite ->
                fragment.dismissAction = PointDismissAction(fragment, favorite.point)
                fragment.close(false)
            }
        }
        // Adding a favourite leaves the sheet with the map action, like the choose-on-map button.
        mainView.addFavoriteAddressClickListener = {
            fragment.dismissAction = MapDismissAction(fragment)
            fragment.close(false)
        }
    }
}

/** Closing the sheet with no choice hands nothing back; it only puts the keyboard away. */
class DefaultDismissAction(private val fragment: TypeAddressNewFragment) : () -> Unit {
    override fun invoke() {
        // activity is null once the fragment is detached, and then nothing happens.
        fragment.activity?.let { hideKeyboard(it) }
    }
}

/** The sheet's buttons; "choose on the map" closes the sheet asking for the map. */
class FragmentClickAction(private val fragment: TypeAddressNewFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dismissAction = MapDismissAction(fragment)
        fragment.close(false)
    }
}

/** Keeps the sheet's content above the keyboard: each change of the keyboard's height is applied once. */
class KeyboardLayoutListener(
    private val rootView: View,
    private val fragment: TypeAddressNewFragment,
    private val state: TypeAddressNewFragment.SelectionState,
    private val activity: Activity,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val visible = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(visible)
        // Example: a decor view 2000 px high with the visible frame ending at 1200 gives 800, and
        // a frame reaching the bottom gives 0. coerceAtLeast keeps a frame that ends below the
        // decor view from giving a negative height.
        val keyboardHeight = (activity.window.decorView.height - visible.bottom).coerceAtLeast(0)
        // state.Default holds the last height applied, so the many layout passes at one height
        // apply the inset only once; a detached root is skipped.
        if (keyboardHeight != state.Default && rootView.isAttachedToWindow) {
            state.Default = keyboardHeight
            fragment.applyBottomInset(keyboardHeight)
        }
    }
}

/** The entrance chosen on the entrance screen goes into the list's entrance row. */
class EntranceResultListener(
    private val requestKey: String,
    private val mainView: TypeAddressMainViewImpl,
    private val fragment: TypeAddressNewFragment,
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // A bundle without the entrance key sets the row to an empty string.
        mainView.entrance = bundle.getString(RequestKeysProvider.AddressResult.RESULT_ENTRANCE).orEmpty()
    }
}

/** The spoken words become the search query. */
class VoiceInputResultListener(private val requestKey: String, private val fragment: TypeAddressNewFragment) :
    FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // The text is read under the key this listener was built with, not the parameter that
        // shadows it; a bundle without that key changes nothing.
        val text = bundle.getString(this.requestKey) ?: return
        val input = fragment.sheetBinding().inputField
        input.setText(text)
        // Puts the cursor after the inserted text.
        input.setSelection(input.text.length)
    }
}
