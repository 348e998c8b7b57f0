/*
 * Returns the fragment given at construction, unchanged, each time it is invoked.
 */
package telsanix.client.order.wishes.pre_order

import androidx.fragment.app.Fragment

class PreOrderFragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
