/*
 * Row content that draws the captured label as Text, styled from the default font, unless the
 * composer can skip this group.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function3

class TextButtonContent2(
    val label: String,
    val flags: Int
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(data: RowScope, composer: Composer, i: Int) {
        // With i = 0x10 and a skipping composer the group is skipped. With i = 0x11 the mask
        // leaves 0x11, so Text is drawn.
        if ((i and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The last flag argument is derived from the captured flags. For example, flags 0x80
            // shifted right by 6 is 2, and masking with 0xE keeps 2.
            TextKt.Text(
                label,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                StyleUtils.textStyle(
                    null,
                    StyleUtils.defaultFont(),
                    0L,
                    false,
                    composer,
                    13
                ),
                composer,
                flags shr 6 and 0xE,
                0,
                32766
            )
        }
    }
}
