/*
 * Holds shared composable lambda instances. Three of them render nothing, and thirdLambda renders
 * a SectionItem through ComposableSection.content.
 */
package unnamed

import androidx.compose.runtime.Composable

object ComposableLambdas {
    val firstLambda: @Composable () -> Unit = @Composable {
    }
    val secondLambda: @Composable () -> Unit = @Composable {
    }
    val thirdLambda: @Composable (SectionItem) -> Unit =
        @Composable {
            ComposableSection.content(it)
        }
    val fourthLambda: @Composable () -> Unit = @Composable {
    }
}
