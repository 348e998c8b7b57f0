/*
 * Gives each row of the loaded search list a string key. The key is built from the row's kind and,
 * for history, favorite and nearest rows, from the row's own index field. Header and single rows
 * share one fixed key per kind.
 */
package unnamed

import kotlin.NoWhenBranchMatchedException

object SearchItemKeyMapper : Function2<Int, OneRowSearchViewModel.ViewState.Loaded.ListItem, String> {
    public override fun invoke(index: Int, key: OneRowSearchViewModel.ViewState.Loaded.ListItem): String {
        // The prefixes keep equal index values of different kinds apart: a favorite row with index
        // 2 gets "FavoriteAddressItem::2", while a history row with index 2 gets
        // "AddressHistoryItem::2". Any other subtype throws NoWhenBranchMatchedException.
        return when (val listItem = key) {
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.AddFavoriteAddressItem -> {
                "OneRowSearchViewModel::AddFavoriteAddressItem"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.AddressHistoryItem -> {
                "AddressHistoryItem::${listItem.index}"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.CustomAddressItem -> {
                "OneRowSearchViewModel::CustomAddressItem"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.FavoriteAddressItem -> {
                "FavoriteAddressItem::${listItem.index}"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.FavoriteAddressesHeaderItem -> {
                "OneRowSearchViewModel::FavoriteAddressesHeaderItem"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.NearestAddressItem -> {
                "NearestAddressItem::${listItem.index}"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.NearestAddressesHeaderItem -> {
                "OneRowSearchViewModel::NearestAddressesHeaderItem"
            }
            is OneRowSearchViewModel.ViewState.Loaded.ListItem.SearchResultItem -> {
                // Search results use the position argument instead, so index 3 gives "3". Every
                // other key contains "::", so this one can never equal them.
                index.toString()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
