/*
 * Reacts to a point-pick result. A Picked result opens the add form for a new favorite address at
 * the picked point, using the stored address type, and every other result does nothing.
 */
package unnamed

import com.calrarex.addresses.favorite.item.FavoriteAddressAddFormHostFragment
import com.calrarex.addresses.favorite.list.FavoriteAddressesListHostFragment

class FavoriteAddressNavigator(
    private val fragment: FavoriteAddressesListHostFragment,
    private val listener: FavoriteAddress.AddressType
) : (PointPickResult) -> Unit {

    override fun invoke(result: PointPickResult) {
        when (result) {
            is PointPickResult.Picked -> {
                val point = result.point
                // No existing address is passed, so the form adds a new one at the picked point.
                with(FavoriteAddressAddFormHostFragment) {
                    fragment.navigateToAddForm(
                        point = point,
                        address = null,
                        type = listener
                    )
                }
            }
            else -> {}
        }
    }
}
