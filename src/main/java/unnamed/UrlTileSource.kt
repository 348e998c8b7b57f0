/*
 * Fetches one 256 by 256 map tile per call by filling the template and reading the URL's bytes.
 */
package unnamed

import com.google.android.gms.maps.model.Tile
import java.io.IOException
import java.net.URL

/** Map tiles downloaded from a URL template with {x}, {y} and {zoom}; null where a tile can't be had. */
class UrlTileSource(private val urlTemplate: String) : fb5 {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        // Example: "t/{zoom}/{x}/{y}.png" with x 3, y 5 and zoom 4 gives "t/4/3/5.png".
        val url = urlTemplate.replace("{x}", "$x").replace("{y}", "$y").replace("{zoom}", "$zoom")
        return try {
            Tile(256, 256, URL(url).readBytes())
        } catch (e: IOException) {
            null
        }
    }
}
