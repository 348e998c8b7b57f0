/*
 * Shows a list of map types as cards and reports which one the user taps. The adapter turns each
 * list entry into a label and a preview image, loaded through Glide with an ImageTransform bitmap
 * transform, and uses the list's size as the item count. Each view holder sets one click listener
 * when it is created, and that listener passes the holder's adapter position back to the caller's
 * callback. The adapter keeps no selection state of its own.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.RecyclerViewMapTypeBinding

/**
 * The list is only read, so its order fixes the positions that the callback receives.
 */
class MapTypeAdapter(
    private val mapTypes: List<Settings.MapType>,
    private val listener: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = mapTypes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MapTypeViewHolder instances.
        holder as MapTypeViewHolder
        val context = holder.itemView.context
        val mapType = mapTypes[position]
        when (mapType) {
            Settings.MapType.GoogleMapType -> {
                holder.mapName.text = "Google"
                Glide.with(context)
                    .load(R.drawable.google_screen)
                    .apply(RequestOptions.bitmapTransform(ImageTransform()))
                    .into(holder.mapImage)
            }

            Settings.MapType.TwoGisMapType -> {
                holder.mapName.text = "2GIS"
                Glide.with(context)
                    .load(R.drawable.two_gis_screen)
                    .apply(RequestOptions.bitmapTransform(ImageTransform()))
                    .into(holder.mapImage)
            }

            Settings.MapType.YandexMapType -> {
                holder.mapName.text = "Yandex"
                Glide.with(context)
                    .load(R.drawable.two_gis_screen)
                    .apply(RequestOptions.bitmapTransform(ImageTransform()))
                    .into(holder.mapImage)
            }

            Settings.MapType.MapboxMapType -> {
                holder.mapName.text = "Mapbox"
                Glide.with(context)
                    .load(R.drawable.google_screen)
                    .apply(RequestOptions.bitmapTransform(ImageTransform()))
                    .into(holder.mapImage)
            }

            is Settings.MapType.OSM -> {
                // This branch matches by type, so every OSM instance lands here, while the other
                // branches compare against single values.
                holder.mapName.text = "OSM"
                Glide.with(context)
                    .load(R.drawable.osm_screen)
                    .apply(RequestOptions.bitmapTransform(ImageTransform()))
                    .into(holder.mapImage)
            }

            Settings.MapType.GoogleHybridMapType -> {
                // The line break splits this label across two lines.
                holder.mapName.text = "Google\nHybrid"
                Glide.with(context)
                    .load(R.drawable.google_hybrid_screen)
                    .apply(RequestOptions.bitmapTransform(ImageTransform()))
                    .into(holder.mapImage)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, which adds it itself.
        val binding = RecyclerViewMapTypeBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return MapTypeViewHolder(binding, listener)
    }

    private class MapTypeViewHolder(binding: RecyclerViewMapTypeBinding, listener: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        val mapImage = binding.mapImage
        val mapName = binding.mapName

        init {
            // The listener is set once per holder, so recycled holders keep it. Reading
            // bindingAdapterPosition at click time gives the current position, not the one at
            // creation, and RecyclerView reports NO_POSITION when the row is no longer bound.
            binding.root.setOnClickListener {
                listener(bindingAdapterPosition)
            }
        }
    }
}
