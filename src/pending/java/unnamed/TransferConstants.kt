/*
 * Holds transfer defaults; defaultSpacing is a Spacing built from zero.
 */
package unnamed

interface TransferConstants {
    object Defaults {
        val defaultSpacing = Spacing(0)
    }
}
