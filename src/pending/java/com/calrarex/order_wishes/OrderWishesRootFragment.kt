/*
 * Routing fragment with an empty placeholder view. Once its view is created, it reads the integer
 * WHAT_TO_OPEN_KEY argument and navigates to the wishes menu for 1 or the options alert for 2. Any
 * other value throws IllegalStateException.
 */
package com.calrarex.order_wishes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R
import unnamed.LogLevel
import unnamed.Logger
import unnamed.argument

class OrderWishesRootFragment : Fragment() {

    private val whatToOpen: Int by argument("WHAT_TO_OPEN_KEY")

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = View(context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log(LogLevel.DEBUG, null, null, "What to open $whatToOpen")
        when(whatToOpen) {
            1 ->
                findNavController().navigate(R.id.action_orderWishesRootFragment_to_orderWishesMenu)
            2 ->
                findNavController().navigate(R.id.action_orderWishesRootFragment_to_optionsAlertFragment)
            else -> throw IllegalStateException("Invalid whatToOpen value")
        }
    }
}
