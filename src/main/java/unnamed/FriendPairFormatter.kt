/*
 * Formats a name and status pair as one newline-ended "name: status" line.
 */
package unnamed

val friendPairFormatter: (Pair<String, String?>) -> CharSequence =
    { (name, referalStatus) -> "$name: $referalStatus\n" }
