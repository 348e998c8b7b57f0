/*
 * Supplies the wrapped Fragment, typed as Any, whenever it is invoked.
 */
package com.calrarex.main

import androidx.fragment.app.Fragment

class MainFragmentOwnerProvider(
    private val fragment: Fragment,
) : () -> Any {
    override fun invoke(): Any = fragment
}
