/*
 * Node whose only behaviour is printing itself as FontFamily.Default.
 */
package unnamed

internal class DefaultFontFamily : AbstractBaseNode() {
    override fun toString(): String = "FontFamily.Default"
}
