/*
 * Holds one server-pushed banner's fields and where it shows; Top is the only position defined.
 */
package unnamed

/** A banner the server pushes over the socket (CodeExecutor's showBanner). */
data class BannerItem(
    val id: Int,
    val position: Position,
    val imageUrl: String,
    val title: String,
    val text: String,
    val redirectUrl: String
) {
    enum class Position { Top }
}
