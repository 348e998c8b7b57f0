/*
 * String helpers for filling %s placeholders in order and for repeating a text; for example, "%s
 * of %s" with "1" gives "1 of %s".
 */
package unnamed

object TextFormatter {
    /** text with each %s replaced by the next of args; placeholders past the last arg stay. */
    fun replaceFormatPlaceholder(text: String, vararg args: String): String =
        args.fold(text) { result, arg -> result.replaceFirst("%s", arg) }
}

/** text repeated count times, e.g. 3 and "." give "...". */
fun repeatString(count: Int, text: String): String = text.repeat(count)
