/*
 * Formats the held text wrapped in angle brackets, so a null text prints as <null>.
 */
package unnamed

public class BracketedText(val text: String?) {
    public override fun toString(): String = "<$text>"
}
