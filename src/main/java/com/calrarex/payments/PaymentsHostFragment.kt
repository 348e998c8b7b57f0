/*
 * Routes into the payments flow. navigateToPayments stores a StartScreen under the "START_SCREEN"
 * argument key. On every onStart the fragment reads it back and forwards to one of two
 * destinations. StartScreen is Parcelable by writing its constant name as a string and restoring
 * it with valueOf.
 */
package com.calrarex.payments

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R
import unnamed.ChatActions
import unnamed.navigateTo

class PaymentsHostFragment : Fragment() {

    /**
     * The key must match the one written in navigateToPayments, or the two sides will not pair up.
     */
    private val startScreen: StartScreen by ChatActions.argument(this, "START_SCREEN", null)

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, not only the first. OfferFare matches neither branch and
        // ends in IllegalStateException.
        when (startScreen) {
            StartScreen.MenuPayments -> findNavController().navigateTo(R.id.action_paymentsHostFragment_to_menuPaymentMethodsSelectorHostFragment)
            StartScreen.Payments -> findNavController().navigateTo(R.id.action_paymentsHostFragment_to_paymentMethodsSelectorHostFragment)
            else -> throw IllegalStateException("Unavailable")
        }
    }

    enum class StartScreen : Parcelable {
        MenuPayments, Payments, OfferFare;

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StartScreen> = StartScreenParcelCreator()
        }

        class StartScreenParcelCreator : Parcelable.Creator<StartScreen> {
            /**
             * The string must be a name written by writeToParcel. A null fails at !!, and an
             * unknown name makes valueOf throw IllegalArgumentException.
             */
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<StartScreen?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }
    }

    companion object {

        /**
         * Takes the action id as fixed and only varies the start screen. For example, passing
         * Payments leads onStart to the payment methods selector action.
         */
        fun navigateToPayments(fragment: Fragment, startScreen: StartScreen) = fragment.findNavController()
            .navigateTo(R.id.action_authorizedRootFragment_to_payments_nav_graph, Bundle().apply {
                putParcelable("START_SCREEN", startScreen)
            })

    }
}
