/*
 * Hosts a Compose form for adding or editing a favorite address, with its view model built from
 * navigation arguments. The list screen calls navigateToAddForm, which packs an optional point, an
 * optional address and a required type into Args and stores them in a Bundle under ARGS_KEY. The
 * args property reads them back under the same key, and the view model factory combines them with
 * two repositories from AddressesComponentHolder. The Compose content receives the fragment itself
 * and reaches viewModel through it.
 */
package com.calrarex.addresses.favorite.item

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.calrarex.addresses.favorite.list.FavoriteAddressesListHostFragment
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R
import unnamed.AddressesComponentHolder
import unnamed.FavoriteAddress
import unnamed.FavoriteAddressAddFormContent
import unnamed.FavoriteAddressFormViewModel
import unnamed.argument
import unnamed.navigateTo
import unnamed.viewModelFactoryOf

class FavoriteAddressAddFormHostFragment :
    Fragment() {

    /**
     * Parcel layout is positional: writeToParcel and createFromParcel must keep the same order,
     * point, address, type, or fields are read into the wrong slots.
     */
    class Args(
        val point: GeoPoint?,
        val address: FavoriteAddress?,
        val type: FavoriteAddress.AddressType
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(point, flags)
            out.writeParcelable(address, flags)
            out.writeParcelable(type, flags)
        }

        companion object CREATOR : Parcelable.Creator<Args> {
            /**
             * Reads the three values in write order; the third is non-null asserted because type
             * is non-nullable, so a parcel without it throws here.
             */
            override fun createFromParcel(parcel: Parcel): Args {
                return Args(
                    parcel.readParcelable(Args::class.java.classLoader),
                    parcel.readParcelable(Args::class.java.classLoader),
                    parcel.readParcelable(Args::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Navigation arguments stored in the fragment's bundle under ARGS_KEY
    private val args: Args by argument<Args>(ARGS_KEY, null)

    /**
     * The factory lambda runs only when no view model exists yet for this fragment, so args and
     * the repositories are read once per view model rather than on every configuration change.
     */
    internal val viewModel: FavoriteAddressFormViewModel by viewModels {
        viewModelFactoryOf {
            FavoriteAddressFormViewModel(
                args.point,
                args.address,
                AddressesComponentHolder.component.favoriteAddressesRepository(),
                AddressesComponentHolder.component.addressSearchRepository(),
                args.type
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Passes the fragment so the content can use its internal viewModel.
                FavoriteAddressAddFormContent(this@FavoriteAddressAddFormHostFragment)
            }
        }
    }

    companion object {
        private const val ARGS_KEY = "FavoriteAddressAddFormHostFragment::ARGS"

        /**
         * Declared as an extension on the list fragment so it navigates with that fragment's
         * controller along the list-to-form action.
         */
        fun FavoriteAddressesListHostFragment.navigateToAddForm(
            point: GeoPoint?,
            address: FavoriteAddress?,
            type: FavoriteAddress.AddressType
        ) {
            findNavController().navigateTo(
                R.id.action_favoriteAddressesListHostFragment_to_favoriteAddressAddFormHostFragment,
                Bundle().apply {
                    // The key must match the one the args property reads, or the form gets no
                    // arguments.
                    putParcelable(
                        ARGS_KEY,
                        Args(point, address, type)
                    )
                }
            )
        }
    }
}
