/*
 * Holds a replaceable back-icon composable that by default draws the Back vector without a
 * modifier.
 */
package unnamed

import androidx.compose.runtime.Composable

public object BackIconHolder {
    public var backIconContent: @Composable () -> Unit = {
        VectorIcon(
            contentDescription = "backIcon",
            imageVector = Back,
            modifier = null
        )
    }
}
