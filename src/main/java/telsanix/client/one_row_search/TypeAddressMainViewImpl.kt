/*
 * Shows the address-picking list as a RecyclerView: an entrance row, optional favorite and nearest
 * sections, and the general addresses under a header that carries the progress flag. Each setter
 * stores its value and emits Unit into updates through emitIn on uiScope. The favorite and nearest
 * rows are kept on the adapter itself. A collector, debounced by 25 ms and running on the main
 * dispatcher, then rebuilds the whole row list in updateAddresses and hands it to the adapter. The
 * entrance text and the entrance toggle skip that rebuild and refresh rows directly.
 */
package telsanix.client.one_row_search

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.AddressDecoration
import unnamed.AddressListAdapter
import unnamed.OSM
import unnamed.SwipeCallback
import unnamed.TouchListener
import unnamed.Translations
import unnamed.TypeAddressMainView
import unnamed.TypeAddressMainView.ViewingDataType
import unnamed.currentLanguage
import unnamed.emitIn
import telsanix.taxi.isq.R

class TypeAddressMainViewImpl(context: Context, attrs: AttributeSet): RecyclerView(context, attrs),
    TypeAddressMainView {
    val addressAdapter = AddressListAdapter()
    private val uiScope = CoroutineScope(Dispatchers.Main)
    // The last update is replayed: the debounced collector subscribes a turn after it starts, and
    // the updates of the sheet's first moments (before that) must still rebuild the list.
    private val updates = MutableSharedFlow<Unit>(replay = 1)
    var progress = false
        set(value) {
            field = value
            updates.emitIn(uiScope, Unit)
        }
    private var nearestAddressesEnabled = false
    private var favoriteAddressesEnabled = false
    override var entrance = ""
        set(value) {
            // An empty value is swapped for the translated entranceNotPointed text, so the field
            // never stays empty after an assignment.
            field = if (value.isEmpty()) Translations.translate("errors-descriptions", "entranceNotPointed") else value
            val adapter = addressAdapter
            // After any rebuild, row 0 is always EntranceHint, so only that row is redrawn and no
            // rebuild is queued. Before the first rebuild the adapter has no items, and only the
            // field is stored.
            if (adapter.items.isNotEmpty()) {
                adapter.items[0] = AddressListAdapter.Item.EntranceHint
                adapter.notifyItemChanged(0)
            }
        }
    private var entranceEnabled = true
    /** Whether the entrance row shows. */
    val isEntranceEnabled get() = entranceEnabled
    override var entranceClickListener: (() -> Unit)? = null
    var generalAddresses = emptyList<GeoPoint>()
        set(value) {
            field = value
            updates.emitIn(uiScope, Unit)
        }
    var customClientAddressSelectListener: (() -> Unit)? = null
    var addFavoriteAddressClickListener: (() -> Unit)? = null
    var deleteFavoriteAddressClickListener: ((position: Int) -> Unit)? = null
    var favoriteAddressSelectListener: ((position: Int) -> Unit)? = null
    var generalAddressSelectListener: ((position: Int) -> Unit)? = null
    var nearestAddressSelectListener: ((position: Int) -> Unit)? = null
    override var generalAddressesHeaderBackground = R.color.colorRed
        set(value) {
            field = value
            updates.emitIn(uiScope, Unit)
        }
    var viewingDataType: ViewingDataType = ViewingDataType.ExistingAddresses
        set(value) {
            field = value
            updates.emitIn(uiScope, Unit)
        }

    init {
        layoutManager = LinearLayoutManager(this.context)
        isNestedScrollingEnabled = false
        itemAnimator = DefaultItemAnimator()
        adapter = addressAdapter
        val touchListener = TouchListener(this)
        val swipeCallback = SwipeCallback(this.context.applicationContext, touchListener)
        ItemTouchHelper(swipeCallback).attachToRecyclerView(this)
        // The decoration gets the same SwipeCallback instance that drives the ItemTouchHelper.
        addItemDecoration(AddressDecoration(swipeCallback))
        // Rebuild the list once per short burst of changes
        updates.debounce(25)
            .onEach { updateAddresses() }
            .launchIn(uiScope)
    }

    /**
     * Rows are built in a fixed order: the entrance row first, then favorites, then nearest, then
     * the general section. Only flags and lists already stored are read.
     */
    private fun updateAddresses() {
        val items: MutableList<AddressListAdapter.Item> = mutableListOf(
            AddressListAdapter.Item.EntranceHint
        )
        if (favoriteAddressesEnabled) {
            items += AddressListAdapter.Item.FavoritesHint
            items += addressAdapter.favoriteItems
        }
        // EmptyHint goes in only when both sections show, and it sits between them. For example,
        // with 2 saved favorites, 1 nearest and 2 general addresses, the list is EntranceHint,
        // FavoritesHint, 3 favorite rows (the Add row included), EmptyHint, NearestHint, 1 nearest
        // row, GeneralHint and 2 general rows: 11 rows in all.
        if (nearestAddressesEnabled) {
            if (favoriteAddressesEnabled) {
                items += AddressListAdapter.Item.EmptyHint
            }
            items += AddressListAdapter.Item.NearestHint
            items += addressAdapter.nearestItems
        }
        // The general header takes the current progress flag, so toggling progress rebuilds the
        // list. General rows are numbered from 1: the first address gets 1.
        items += AddressListAdapter.Item.GeneralHint(progress)
        items += generalAddresses.mapIndexed { i, it ->
            AddressListAdapter.Item.General(
                it.toAddressString(), i + 1
            )
        }
        addressAdapter.updateItems(items)
    }

    override fun setEntranceEnabled(value: Boolean) {
        entranceEnabled = value
        // Every row is redrawn, but the list is not rebuilt; updateAddresses does not read
        // entranceEnabled.
        addressAdapter.notifyDataSetChanged()
    }

    fun setFavoriteAddresses(list: List<OSM>) {
        // An empty list gives no favorite rows at all, not even the Add row. Otherwise saved rows
        // are indexed from 0 and the Add row comes last with index list.size. For example, 2
        // favorites give indices 0 and 1, and the Add row gets 2.
        addressAdapter.favoriteItems = if (list.isEmpty()) emptyList()
        else {
            list.mapIndexed { index, it ->
                AddressListAdapter.Item.Favorite(
                    AddressListAdapter.Item.Favorite.Kind.Saved(it.id),
                    it.point.toAddressString(), it.name, index
                )
            }.toMutableList().apply {
                add(
                    AddressListAdapter.Item.Favorite(
                        AddressListAdapter.Item.Favorite.Kind.Add,
                        "", currentLanguage().translate("addFavoriteAddress"), list.size
                    )
                )
            }
        }
        updates.emitIn(uiScope, Unit)
    }

    fun setNearestAddresses(list: List<GeoPoint>) {
        addressAdapter.nearestItems =
            list.mapIndexed { index, it -> AddressListAdapter.Item.Nearest(it.toAddressString(), index) }
        updates.emitIn(uiScope, Unit)
    }

    fun setNearestAddressesEnabled(value: Boolean) {
        nearestAddressesEnabled = value
        updates.emitIn(uiScope, Unit)
    }

    override fun setFavoriteAddressesEnabled(value: Boolean) {
        favoriteAddressesEnabled = value
        updates.emitIn(uiScope, Unit)
    }
}
