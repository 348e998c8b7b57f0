/*
 * Holds one shared composable lambda that draws a colon in a fixed text style.
 */
package unnamed

import androidx.compose.runtime.Composable

object ComposableSingletons {
    var colonText = composableLambdaInstance(702796581, false) @Composable {
        Text(":", style = textStyle(fontSize = FontSizes.fontSize22))
    }
}
