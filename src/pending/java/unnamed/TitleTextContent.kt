/*
 * Renders title text content through TextFactory with a fixed title color and a theme style.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun TitleTextContent(textContent: TextContent.Title) {
    TextFactory.init(
        text = textContent.text,
        color = TitleTextColor,
        style = AppTheme.colors.commonBasicComponents
    )
}
