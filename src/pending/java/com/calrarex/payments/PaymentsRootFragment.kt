/*
 * Reads an integer argument and, each time the fragment starts, navigates to one of two payment
 * screens; any value other than 1 or 2 stays on this fragment.
 */
package com.calrarex.payments

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import unnamed.argument
import telsanix.taxi.isq.R

class PaymentsRootFragment : Fragment() {
    private val type: Int by argument("WHAT_TYPE")

    override fun onStart() {
        super.onStart()
        when (type) {
            1 -> findNavController()
                .navigate(R.id.action_paymentsRootFragment_to_paymentsFragment)

            2 -> findNavController().navigate(
                R.id.action_paymentsRootFragment_to_menuPaymentsFragment
            )
        }
    }

    companion object
}
