/*
 * Click callback that reports its item's point to onSelected with false as the flag; the item must
 * be an Address for the cast to succeed.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

class GeoPointClickHandler(
    private val onSelected: (GeoPoint, Boolean) -> Unit,
    private val item: OneRowSearchViewModel.ViewState.Content.Item
) : () -> Unit {
    override fun invoke() {
        onSelected((item as OneRowSearchViewModel.ViewState.Content.Item.Address).point, false)
    }
}
