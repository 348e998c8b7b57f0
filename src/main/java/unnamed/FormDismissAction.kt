/*
 * A no-argument callback that, when invoked, navigates up one level using the NavController found
 * for the given form host fragment.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import com.calrarex.addresses.favorite.item.FavoriteAddressAddFormHostFragment

class FormDismissAction(
    val fragment: FavoriteAddressAddFormHostFragment
) : Function0<Unit> {
    override fun invoke() {
        NavHostFragment.findNavController(fragment).navigateUp()
    }
}
