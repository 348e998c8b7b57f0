/*
 * Wraps any tile source and changes only x, brought into 0 until 2^zoom; at zoom 2, x −1 becomes 3
 * and x 5 becomes 1.
 */
package unnamed

import com.google.android.gms.maps.model.Tile

/** Repeats a source's tiles round the world: a column past either edge of the map is taken from the other side. */
class WrappedTileSource(private val source: fb5) : fb5 {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? = source.getTile(Math.floorMod(x, 1 shl zoom), y, zoom)
}
