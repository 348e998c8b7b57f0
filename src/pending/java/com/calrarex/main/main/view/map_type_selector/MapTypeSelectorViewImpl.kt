/*
 * Card that hides itself at construction and shows map providers in a two-column grid. setMapTypes
 * stores the list and builds a new adapter that turns a tapped index back into its provider. The
 * adapter's callback reads onSelectListener each time it fires, so a listener set before or after
 * setMapTypes is the one called.
 */
package com.calrarex.main.main.view.map_type_selector

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import com.calrarex.coremobile.layoutInflater
import com.calrarex.domain.settings.Settings
import com.calrarex.main.databinding.LayoutMapChangeViewBinding
import telsanix.taxi.isq.R
import unnamed.MapTypeAdapter
import unnamed.MapTypeSelectorView

class MapTypeSelectorViewImpl(context: Context, attr: AttributeSet?) :
    CardView(context, attr), MapTypeSelectorView {

    private var mapTypes: List<Settings.MapProvider> = emptyList()
    private var onSelectListener: ((Settings.MapProvider) -> Unit)? = null


    /**
     * The layout is inflated with this card as its parent, so its views become the card's
     * children.
     */
    private val binding = LayoutMapChangeViewBinding.bind(
            layoutInflater.inflate(
                R.layout.layout_map_change_view,
                this,
            ),
    )

    init {
        // Starts hidden; nothing in this class makes it visible again.
        visibility = View.GONE
    }

    fun getOnSelectListener(): ((Settings.MapProvider) -> Unit)? {
        return onSelectListener
    }

    override fun setMapTypes(type: List<Settings.MapProvider>) {
        mapTypes = type
        // The grid layout manager is created once and kept across later calls; only the adapter is
        // replaced.
        if (binding.mapTypesList.layoutManager == null) {
            binding.mapTypesList.layoutManager = GridLayoutManager(context, 2)
        }
        // The callback indexes mapTypes as it is when tapped, which is the list just stored here.
        binding.mapTypesList.adapter =
            MapTypeAdapter(mapTypes) { index ->
                onSelectListener?.invoke(mapTypes[index])
            }
    }

    override fun setOnSelectListener(h: ((Settings.MapProvider) -> Unit)?) {
        onSelectListener = h
    }
}
