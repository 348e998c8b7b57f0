/*
 * Renders the favourite-addresses list by reusing OneRowSearchScreen with the fragment's view
 * model and fragment-bound config, strings and mapper.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.calrarex.addresses.favorite.list.FavoriteAddressesListHostFragment

@Composable
fun FavoriteAddressesListComposable(fragment: FavoriteAddressesListHostFragment) {
    val viewModel = fragment.viewModel

    // Each of the three adapters gets the same fragment as its source.
    OneRowSearchScreen(
        viewModel = viewModel,
        uiConfig = FavoriteAddressesUiConfig(fragment = fragment),
        uiStringProvider = FavoriteAddressesStringProvider(fragment = fragment),
        uiMapper = FavoriteAddressesUiMapper(fragment = fragment)
    )
}
