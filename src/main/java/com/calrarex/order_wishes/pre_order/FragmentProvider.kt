/*
 * Wraps a fragment as a no-argument function that returns it untyped.
 */
package com.calrarex.order_wishes.pre_order

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = fragment
}
