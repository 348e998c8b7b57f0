/*
 * Turns a non-null query into two view model events, selecting that entrance and then finishing
 * the map click. A null query is ignored.
 */
package unnamed

import telsanix.client.main.MainFragment

class SearchQueryHandler(
    val mainFragment: MainFragment
) : (String?) -> Unit {

    override fun invoke(query: String?) {
        if (query != null) {
            mainFragment.run {
                viewModel.onEvent(MainContract.MapEvent.SelectEntrance(query))
                viewModel.onEvent(MainContract.MapEvent.ClickOnMapFinish)
            }
        }
    }
}
