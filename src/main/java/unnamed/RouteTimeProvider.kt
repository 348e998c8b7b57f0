package unnamed

/** A source of route durations that the firm's settings allow for price calculation. */
interface RouteTimeProvider {
    val name: String
}
