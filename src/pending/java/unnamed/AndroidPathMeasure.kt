/*
 * Exposes an Android PathMeasure through PathMeasurer, converting Compose paths to Android paths;
 * segments always start with moveTo, and set paths are never forced closed.
 */
package unnamed

import android.graphics.PathMeasure
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath

internal class AndroidPathMeasure(private val pathMeasure: PathMeasure) : PathMeasurer {

  override fun getSegment(startD: Float, stopD: Float, destination: Path): Boolean =
      pathMeasure.getSegment(startD, stopD, destination.asAndroidPath(), true)

  override fun setPath(path: Path?) {
    pathMeasure.setPath(path?.asAndroidPath(), false)
  }

  override fun getLength(): Float = pathMeasure.length
}
