/*
 * Stores MultiSlot's arguments as fields so the call can be replayed later as a (Composer, Int)
 * function.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

public class MultiSlotComposable(
    index: Int,
    changedFlags: Int,
    content: (Composer, Int) -> Unit,
    leading: (Composer, Int) -> Unit,
    trailing: (Composer, Int) -> Unit,
    bottom: (Composer, Int) -> Unit,
    scopeContent: (MultiSlotScope, Composer, Int) -> Unit,
    enabled: Boolean,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  public val enabled: Boolean = enabled
  public val index: Int = index
  public val content: (Composer, Int) -> Unit = content
  public val scopeContent: (MultiSlotScope, Composer, Int) -> Unit = scopeContent
  public val leading: (Composer, Int) -> Unit = leading
  public val trailing: (Composer, Int) -> Unit = trailing
  public val bottom: (Composer, Int) -> Unit = bottom
  public val changedFlags: Int = changedFlags

  public override operator fun invoke(composer: Composer, changed: Int) {
      // Arguments go out in a different order than the constructor takes them, with scopeContent
      // before leading; the changed argument is ignored, and the stored changedFlags is passed
      // with bit 0 set.
      MultiSlot(enabled,
          index,
          content,
          scopeContent,
          leading,
          trailing,
          bottom,
          composer,
          changedFlags or 0x1)
    }
}
