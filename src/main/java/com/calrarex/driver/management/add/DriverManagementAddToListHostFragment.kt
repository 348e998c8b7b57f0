/*
 * Hosts Compose content whose view model is built from a list type read under the "LIST_TYPE"
 * argument key. A nested Parcelable class carries a call sign and an optional label in a fixed
 * field order.
 */
package com.calrarex.driver.management.add

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.AddToListViewModel
import androidx.compose.ui.platform.ComposeView
import unnamed.DriverManagementAddToListContent
import unnamed.DriverListType
import unnamed.argument
import unnamed.viewModelFactoryOf

class DriverManagementAddToListHostFragment : Fragment() {
    class AddToListArgs(
        val callSign: String,
        val label: String?,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * callSign is written first and label second. createFromParcel must read them in this same
         * order, or the two values swap.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(callSign)
            parcel.writeString(label)
        }

        companion object CREATOR : Parcelable.Creator<AddToListArgs> {
            /**
             * A null first string fails the !! check and throws, so a parcel written by
             * writeToParcel always needs a non-null callSign.
             */
            override fun createFromParcel(parcel: Parcel): AddToListArgs {
                return AddToListArgs(
                    callSign = parcel.readString()!!,
                    label = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<AddToListArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    private val listType: DriverListType by argument("LIST_TYPE", null)
    /**
     * listType is read only when the factory runs, on the first access of viewModel.
     */
    internal val viewModel: AddToListViewModel by viewModels(
        factoryProducer = { viewModelFactoryOf { AddToListViewModel(listType) } },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The composable receives the fragment itself rather than its view model.
        return ComposeView(requireContext()).apply { setContent { DriverManagementAddToListContent(this@DriverManagementAddToListHostFragment) } }
    }

    companion object
}
