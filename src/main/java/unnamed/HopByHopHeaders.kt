/*
 * Header names that HTTP scopes to a single connection, not end to end.
 */
package unnamed

internal val HOP_BY_HOP_HEADERS: List<String> = listOf(
    "Transfer-Encoding",
    "Upgrade",
)
