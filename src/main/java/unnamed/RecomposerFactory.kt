/*
 * Contract for building a Compose Recomposer for a given Android View.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.Recomposer

interface RecomposerFactory {
    fun createRecomposer(view: View): Recomposer

    companion object
}
