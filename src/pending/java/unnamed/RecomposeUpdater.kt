/*
 * Recompose callback that calls ScaffoldLogo again with the captured arguments and the supplied
 * composer. The lowest bit of the changed flags is set.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class RecomposeUpdater(
    private val content: LogoContent,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, forceRecomposition: Int) {
        ScaffoldLogo(
            content, modifier, composer, changed or 1, defaultFlags
        )
    }
}
