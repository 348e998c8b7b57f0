/*
 * Builds a 512x512 PNG tile by stitching the four child tiles one zoom level deeper from the
 * upstream source. Child fetches stop at the first null. If any child is null or all four are
 * NO_TILE, nothing is drawn, and the same tile is fetched from the source instead.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

import java.io.ByteArrayOutputStream

class TileMerger(source : UpstreamTileSource) : TileSource {

    val source: TileSource = source
    var paint = Paint()

    override fun getTile(x: Int, y: Int, z: Int) : TileData? {
        val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        var result = false
        // Transparent background, so NO_TILE quadrants remain empty in the merged image.
        bitmap.eraseColor(0)
        val canvas = Canvas(bitmap)
        // Example: tile (3,5,10) combines children (6,10), (6,11), (7,10) and (7,11) at zoom 11.
        val baseX = x * 2
        val baseY = y * 2
        val childZ = z + 1
        val n1 = source.getTile(baseX, baseY, childZ)
        val n2 = if (n1 != null) source.getTile(baseX, baseY + 1, childZ) else null
        val n3 = if (n2 != null) source.getTile(baseX + 1, baseY, childZ) else null
        val n4 = if (n3 != null) source.getTile(baseX + 1, baseY + 1, childZ) else null
        if (
            n1 != null && n2 != null && n3 != null && n4 != null
            && !(n1 === TileSource.NO_TILE
                && n2 === TileSource.NO_TILE
                && n3 === TileSource.NO_TILE
                && n4 === TileSource.NO_TILE)
        ) {
            if (n1 !== TileSource.NO_TILE) {
                result = true
                val bitmap1 = BitmapFactory.decodeByteArray(n1.data, 0, n1.data?.size ?: 0)
                canvas.drawBitmap(bitmap1, 0F, 0F, paint)
                // Each decoded child is recycled right after drawing to free its pixels.
                bitmap1.recycle()
            }
            if (n2 !== TileSource.NO_TILE) {
                result = true
                val bitmap2 = BitmapFactory.decodeByteArray(n2.data, 0, n2.data?.size ?: 0)
                // y+1 goes to the bottom-left quadrant and x+1 to the top-right, with the 256
                // offsets placing each child in its quarter.
                canvas.drawBitmap(bitmap2, 0F, 256F, paint)
                bitmap2.recycle()
            }
            if (n3 !== TileSource.NO_TILE) {
                result = true
                val bitmap3 = BitmapFactory.decodeByteArray(n3.data, 0, n3.data?.size ?: 0)
                canvas.drawBitmap(bitmap3, 256F, 0F, paint)
                bitmap3.recycle()
            }
            if (n4 !== TileSource.NO_TILE) {
                val bitmap4 = BitmapFactory.decodeByteArray(n4.data, 0, n4.data?.size ?: 0)
                canvas.drawBitmap(bitmap4, 256F, 256F, paint)
                bitmap4.recycle()
                result = true
            }
        }
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val data = stream.toByteArray()
        // A failure closing the stream is only printed and does not stop the method.
        try {stream.close()} catch (e: Exception) {e.printStackTrace()}
        bitmap.recycle()
        // result is true once any child was drawn; otherwise the same coordinates are requested
        // from the source.
        return if (result) TileData(data, 512, 512) else source.getTile(x, y, z)
    }


}
