/*
 * Composable layout that subcomposes its content in a scope carrying the incoming constraints,
 * then measures the result with a remembered policy built from the alignment and
 * minimum-constraint flag.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun SubcomposeContent(
    modifier: Modifier2 = Modifier2,
    alignment: AlignmentProvider = AlignmentProvider.Default,
    propagateMinConstraints: Boolean = false,
    content: @Composable TimestampProvider.() -> Unit
) {
    val measurePolicy = rememberMeasurePolicy(alignment, propagateMinConstraints)
    SubcomposeLayout(modifier) { constraints ->
        // The content is composed with the incoming constraints available through its scope
        val scope = TimestampProviderImpl(this, constraints)
        val measurables = subcompose(Unit) { scope.content() }
        with(measurePolicy) { measure(measurables, constraints) }
    }
}
