/*
 * A card view that starts hidden and lists map types in a single-column grid. setMapTypes stores
 * the list and builds a new MapTypeAdapter each time; its click callback receives an index, looks
 * it up in the stored list and forwards that MapType to onSelectListener. The layout manager is
 * created only on the first call and reused afterwards.
 */
package telsanix.client.main.view.map_type_selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import unnamed.MapTypeAdapter
import unnamed.MapTypeSelectorView
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.databinding.MapTypeSelectorBinding

class MapTypeSelectorViewImpl(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs), MapTypeSelectorView {

    private val binding = MapTypeSelectorBinding.inflate(LayoutInflater.from(context), this)

    private var mapTypes: List<Settings.MapType> = emptyList()
    override var onSelectListener: ((Settings.MapType) -> Unit)? = null

    init {
        visibility = View.GONE
    }

    override fun setMapTypes(type: List<Settings.MapType>) {
        this.mapTypes = type

        if (binding.mapTypesList.layoutManager == null) {
            binding.mapTypesList.layoutManager = GridLayoutManager(context, 1)
        }
        binding.mapTypesList.adapter = MapTypeAdapter(mapTypes) {
            // The listener is read when the click happens, so a listener assigned after
            // setMapTypes still receives selections.
            onSelectListener?.invoke(mapTypes[it])
        }
    }
}
