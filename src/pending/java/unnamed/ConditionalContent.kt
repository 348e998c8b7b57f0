/*
 * Shows SingleContent when emptyContent is null. Otherwise it uses ContentCrossfade if
 * allowAnimation is true, else ContentSwitch, both given content and emptyContent.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun ConditionalContent(
    emptyContent: @Composable (() -> Unit)?,
    content: @Composable () -> Unit,
    allowAnimation: Boolean
) {
    // allowAnimation has no effect on this branch.
    if (emptyContent == null) {
        SingleContent(content = content)
    } else {
        if (allowAnimation) ContentCrossfade(
            content = content,
            emptyContent = emptyContent
        )
        else ContentSwitch(
            content = content,
            emptyContent = emptyContent
        )
    }
}
