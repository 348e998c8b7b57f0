/*
 * Runs recomposerJoinCoroutine in the recomposer's effect context. Afterwards, even on
 * cancellation or error, it clears the view's composition-context tag if the tag still points to
 * this recomposer.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.platform.findViewTreeCompositionContext
import kotlinx.coroutines.withContext
import telsanix.taxi.isq.R

suspend fun WindowRecomposerUnsetJob(recomposer: Recomposer, view: View) {
    try {
        withContext(recomposer.effectCoroutineContext) {
            recomposerJoinCoroutine()
        }
    } finally {
        // The identity check leaves the tag in place if another composition context replaced this
        // recomposer in the meantime.
        if (view.findViewTreeCompositionContext() === recomposer) {
            view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
        }
    }
}
