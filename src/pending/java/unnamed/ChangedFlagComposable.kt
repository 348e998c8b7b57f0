/*
 * Captures SearchField's arguments so the call can be rerun later as a (Composer, Int) function.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

public class ChangedFlagComposable(
    public val value: TextFieldValue,
    public val onValueChange: (TextFieldValue) -> Unit,
    public val config: SearchFieldState,
    public val onStart: (Int) -> Unit,
    public val onEnd: (Int) -> Unit,
    public val changedFlags: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit  {
public override operator fun invoke(composer: Composer, changed: Int) {
      // The changed argument is ignored; the stored flags are reused with bit 0 always set.
      SearchField(value, onValueChange, config, onStart, onEnd, composer, changedFlags or 0x1)
    }
}
