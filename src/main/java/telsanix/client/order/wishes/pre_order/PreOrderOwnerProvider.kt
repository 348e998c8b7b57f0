/*
 * Supplies the ViewModelStoreOwner by invoking the fragment provider, so the owner is that
 * fragment.
 */
package telsanix.client.order.wishes.pre_order

import androidx.lifecycle.ViewModelStoreOwner

class PreOrderOwnerProvider(private val fragmentProvider: PreOrderFragmentProvider) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = fragmentProvider()
}
